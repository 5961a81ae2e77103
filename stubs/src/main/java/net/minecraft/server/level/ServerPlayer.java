// Stand-in for Minecraft's ServerPlayer: a player connected to the stand-in server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;

/**
 * A player on the server, with a name, a UUID and an operator level. The system messages sent to
 * the player are kept in order as the chat the player sees, for the stand-in game to print.
 */
public class ServerPlayer {

    /** The server the player is on. */
    public final MinecraftServer server;

    /** The player's connection. */
    public ServerGamePacketListenerImpl connection;

    private final UUID uuid;
    private final String name;
    private final PermissionLevel permissionLevel;
    private final List<Component> chatLog = new ArrayList<>();

    /**
     * Creates a player and its connection; {@link net.minecraft.server.players.PlayerList#addPlayer}
     * is the way in for the stand-in game.
     */
    public ServerPlayer(MinecraftServer server, UUID uuid, String name, PermissionLevel permissionLevel) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
        this.permissionLevel = permissionLevel;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    /** Returns the player's UUID. */
    public UUID getUUID() {
        return uuid;
    }

    /** Returns the player's name as text. */
    public Component getName() {
        return Component.literal(name);
    }

    /** Returns the player's name as a plain string. */
    public String getScoreboardName() {
        return name;
    }

    /** Returns the permissions of the player's operator level. */
    public PermissionSet permissions() {
        return LevelBasedPermissionSet.forLevel(permissionLevel);
    }

    /** Returns whether the player's operator level is at least {@code level}. */
    public boolean hasPermissions(int level) {
        return permissionLevel.id() >= level;
    }

    /**
     * Returns a command source that runs commands as this player, at the player's operator level.
     */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel, name);
    }

    /** Shows a system message in the player's chat. */
    public void sendSystemMessage(Component message) {
        chatLog.add(message);
    }

    /** Returns every chat line the player has been shown, oldest first. */
    public List<Component> getChatLog() {
        return Collections.unmodifiableList(chatLog);
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + name + "]";
    }
}
