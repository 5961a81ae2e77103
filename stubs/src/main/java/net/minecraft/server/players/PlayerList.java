// Stand-in for Minecraft's PlayerList: the players online on the stand-in server.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;

/**
 * The online players, in the order they joined, and the messages sent to all of them.
 */
public class PlayerList {

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private ServerPlayer localPlayer;

    /** Creates the empty list of a server. */
    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Returns the online players in the order they joined. */
    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    /**
     * Returns the local player, whose client the stand-in game runs: the first to join. Stand-in
     * only; payloads to other players reach no client.
     */
    public ServerPlayer getLocalPlayer() {
        return localPlayer;
    }

    /** Returns the online player with this UUID, or null. */
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** Returns the online player with this name, ignoring case, or null. */
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getScoreboardName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Brings a player online. The UUID is the one an offline-mode server gives the name, so the
     * same name always gets the same UUID. Loader join events are the caller's to fire. Fails when
     * {@code opLevel} is outside 0 (none) to 4 or the name is online already.
     */
    public ServerPlayer addPlayer(String name, int opLevel) {
        if (opLevel < 0 || opLevel > 4) {
            throw new IllegalArgumentException("Operator level must be 0 to 4, not " + opLevel);
        }
        if (getPlayerByName(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, uuid, name, PermissionLevel.byId(opLevel));
        players.add(player);
        if (localPlayer == null) {
            localPlayer = player;
        }
        return player;
    }

    /** Sends a system message to every online player's chat; the stand-in has no hotbar for an overlay. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : List.copyOf(players)) {
            player.sendSystemMessage(message);
        }
    }

    /**
     * Shows a player's chat message to every online player as {@code <name> text}. Loader chat
     * events are the caller's to fire first.
     */
    public void broadcastChatMessage(PlayerChatMessage message, ServerPlayer sender) {
        Component line = Component.literal("<" + sender.getScoreboardName() + "> ").append(message.decoratedContent());
        for (ServerPlayer player : List.copyOf(players)) {
            player.sendSystemMessage(line);
        }
    }
}
