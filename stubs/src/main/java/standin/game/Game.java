// Stand-in for the game itself: one in-process server with its players and the local player's client, driven by text verbs.
package standin.game;

import com.hrznstudio.emojiful.render.EmojiFontHelper;
import com.mojang.blaze3d.systems.RenderSystem;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Util;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.joml.Matrix4f;
import standin.loader.StandInLoader;
import standin.render.QuadPrinter;

/**
 * The stand-in game: starts the mod through a stand-in loader, runs one server and the local
 * client, and answers one verb per line with what the game would show.
 */
public final class Game {
    private final StandInLoader loader;
    private final Path gameDir;
    private final boolean emojiful;
    private final Map<ServerPlayer, Integer> shownLines = new HashMap<>();
    private MinecraftServer server;
    private boolean running;

    /** A game on the loader {@code loaderName}; the option {@code emojiful} installs Emojiful. */
    public Game(String loaderName, Path gameDir, String... options) {
        this.loader = StandInLoader.named(loaderName);
        this.gameDir = gameDir;
        this.emojiful = List.of(options).contains("emojiful");
    }

    /**
     * Launches the loader with the mod, resets the client and clock as a new process has them (after
     * the launch, which applies the mixins before the client's classes load), then starts the server.
     */
    public void start() {
        loader.launch(gameDir);
        Minecraft.getInstance().reset();
        EmojiFontHelper.setInstalled(emojiful);
        Util.useSystemClock();
        server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        loader.serverStarting(server);
        running = true;
    }

    public boolean running() { return running; }

    public MinecraftServer server() { return server; }

    /** Runs one verb and returns the lines the game shows for it. */
    public List<String> exec(String line) {
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        List<String> out = new ArrayList<>();
        switch (words[0]) {
            case "" -> { }
            case "join" -> {
                String[] args = rest.split(" ");
                int op = args.length > 1 ? Integer.parseInt(args[1]) : 0;
                ServerPlayer player = server.getPlayerList().addPlayer(args[0], op);
                shownLines.put(player, 0);
                if (player == server.getPlayerList().getLocalPlayer()) {
                    Minecraft.getInstance().level = new ClientLevel();
                }
                out.add(args[0] + " joined (op " + op + ")");
                loader.playerJoined(player);
            }
            case "chat" -> {
                String[] args = rest.split(" ", 2);
                ServerPlayer sender = player(args[0]);
                PlayerChatMessage message = PlayerChatMessage.unsigned(sender.getUUID(), args[1]);
                if (loader.allowChat(sender, message)) server.getPlayerList().broadcastChatMessage(message, sender);
            }
            case "cmd" -> {
                String[] args = rest.split(" ", 2);
                ServerPlayer player = player(args[0]);
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), args[1]);
            }
            case "draw" -> out.addAll(draw(rest));
            case "time" -> {
                Util.setMillis(Long.parseLong(rest.trim()));
                out.add("time " + Util.getMillis() + " ms");
            }
            case "reload" -> out.add(loader.reload() ? "config files read again" : "this loader reads its config files at start only");
            case "quit" -> {
                running = false;
                ServerLifecycleHooks.setCurrentServer(null);
                out.add("bye");
            }
            case "script" -> out.addAll(Scripts.run(ScriptType.SERVER, rest));
            case "clientscript" -> out.addAll(Scripts.run(ScriptType.CLIENT, rest));
            case "item" -> out.addAll(Scripts.item(rest));
            case "tooltip" -> out.addAll(Scripts.tooltip(loader, rest));
            case "keys" -> out.addAll(Scripts.keys(rest));
            case "hud" -> out.addAll(Hud.draw(server, loader));
            case "anvil" -> out.addAll(Anvil.rename(rest));
            case "hover" -> out.addAll(Hover.draw(server, loader, rest));
            case "quest" -> out.addAll(Screens.quest(rest));
            case "select" -> out.addAll(Screens.select(rest));
            case "screen" -> out.addAll(Screens.screen());
            case "click" -> out.addAll(Screens.click(rest));
            case "button" -> out.addAll(Screens.button(rest));
            case "type" -> out.addAll(Screens.type(rest));
            case "key" -> out.addAll(Screens.key(rest));
            case "scroll" -> out.addAll(Screens.scroll(rest));
            case "mouse" -> out.addAll(Screens.mouse(rest));
            default -> out.add("unknown verb: " + words[0]);
        }
        // Each verb is one frame of the client: its end completes the GPU work queued in it.
        RenderSystem.flipFrame();
        out.addAll(newChatLines());
        return out;
    }

    /**
     * Draws text with the client font at the current time; one line per quad, then one per quad drawn
     * into the client's main buffer source meanwhile.
     */
    private List<String> draw(String text) {
        List<String> out = QuadPrinter.draw(buffers -> Minecraft.getInstance().font.drawInBatch(text, 0, 0, 0xFFFFFFFF,
                true, new Matrix4f(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0));
        out.addAll(Hud.clientBufferLines());
        return out;
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No such player: " + name);
        return player;
    }

    /** Each player's chat lines that have not been printed yet, as {@code [player] line}. */
    private List<String> newChatLines() {
        List<String> out = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            List<Component> log = player.getChatLog();
            for (int i = shownLines.getOrDefault(player, 0); i < log.size(); i++) {
                out.add("[" + player.getScoreboardName() + "] " + log.get(i).getString());
            }
            shownLines.put(player, log.size());
        }
        return out;
    }

    /** {@code Game <neoforge|fabric> <gameDir> [emojiful]}: reads verbs on standard input until {@code quit}. */
    public static void main(String[] args) throws Exception {
        Game game = new Game(args[0], Path.of(args[1]), Arrays.copyOfRange(args, 2, args.length));
        game.start();
        System.out.println("Started the stand-in game on " + args[0] + " in " + args[1]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (game.running() && (line = in.readLine()) != null) {
            try {
                game.exec(line).forEach(System.out::println);
            } catch (RuntimeException ex) {
                System.out.println("error: " + ex.getMessage());
            }
        }
    }
}
