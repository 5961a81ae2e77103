// Stand-in for Minecraft's CommandSourceStack: who runs a command, and where its replies go.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The source of a command: the server, the player running it (if any) and the operator level it
 * runs at. Replies go into the player's chat; without a player they go to the server log.
 */
public class CommandSourceStack {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommandSourceStack.class);

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final PermissionLevel permissionLevel;
    private final String textName;

    /**
     * Creates a source ({@code player} is null for the server itself; {@code textName} is shown to
     * operators); {@link ServerPlayer#createCommandSourceStack()} makes the one of a player.
     */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, PermissionLevel permissionLevel,
                              String textName) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    /** Returns whether the source runs at operator level {@code level} or above. */
    public boolean hasPermission(int level) {
        return permissionLevel.id() >= level;
    }

    /** Returns the server. */
    public MinecraftServer getServer() {
        return server;
    }

    /** Returns the player running the command; fails when the server runs it. */
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException(new LiteralMessage("A player is required to run this command here"));
        }
        return player;
    }

    /**
     * Shows a command's success. When {@code allowLogging} is true, the other operators online see
     * it too, as {@code [name: message]}, and the server log records it.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        sendSystemMessage(text);
        if (!allowLogging) {
            return;
        }
        Component notice = Component.literal("[" + textName + ": " + text.getString() + "]");
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other != player && other.hasPermissions(1)) {
                other.sendSystemMessage(notice);
            }
        }
        if (player != null) {
            LOGGER.info("{}", notice.getString());
        }
    }

    /** Shows a command's failure. */
    public void sendFailure(Component message) {
        sendSystemMessage(message);
    }

    /** Shows a message to whoever runs the command. */
    public void sendSystemMessage(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            LOGGER.info("{}", message.getString());
        }
    }
}
