// Stand-in for the Fabric mod loader: reads fabric.mod.json, applies mixins, runs the main and client entry points.
package standin.loader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.mixin.MixinAgent;

/** Loads the mods whose {@code fabric.mod.json} is on the class path. */
public final class FabricModLoader implements StandInLoader {
    @Override
    public void launch(Path gameDir) {
        FabricLoader.getInstance().setGameDir(gameDir);
        Event.clearAll();
        PayloadWire.clear();
        List<String> mains = new ArrayList<>();
        List<String> clients = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        try {
            for (URL url : Collections.list(getClass().getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject meta = JsonParser.parseReader(in).getAsJsonObject();
                    JsonObject entrypoints = meta.has("entrypoints") ? meta.getAsJsonObject("entrypoints") : new JsonObject();
                    // Entries are read only as plain strings. Fabric Loader also accepts an entry
                    // point given as an object with adapter and value, and a mixin config given as
                    // an object with config and environment. getAsString in addAll fails on either
                    // form here.
                    addAll(entrypoints.getAsJsonArray("main"), mains);
                    addAll(entrypoints.getAsJsonArray("client"), clients);
                    addAll(meta.getAsJsonArray("mixins"), mixinConfigs);
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        // Mixins go in before any mod class is loaded, or those classes stay unmixed.
        MixinAgent.applyConfigs(mixinConfigs);
        for (String main : mains) create(main, ModInitializer.class).onInitialize();
        // Client entry points always run here, after every main one, whereas Fabric Loader runs
        // them only in a client environment.
        for (String client : clients) create(client, ClientModInitializer.class).onInitializeClient();
    }

    /** Fabric has no config file watch: changed files take effect at the next start. */
    @Override
    public boolean reload() {
        return false;
    }

    @Override
    public void serverStarting(MinecraftServer server) {
        // Fabric registers commands while the server builds its commands, before it starts.
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                new CommandBuildContext() { }, Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
    }

    @Override
    public void playerJoined(ServerPlayer player) {
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender() { }, player.server);
    }

    @Override
    public boolean allowChat(ServerPlayer sender, PlayerChatMessage message) {
        return ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, sender,
                new ChatType.Bound(sender.getName()));
    }

    @Override
    public void renderHud(GuiGraphicsExtractor graphics) {
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, new DeltaTracker() { });
    }

    private static void addAll(JsonArray array, List<String> out) {
        if (array == null) return;
        for (JsonElement e : array) out.add(e.getAsString());
    }

    private static <T> T create(String className, Class<T> type) {
        try {
            // Only a class with a no-argument constructor works here, whereas Fabric's default
            // language adapter also accepts a static field or method named as Class::member.
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Failed to create entry point " + className, ex);
        }
    }
}
