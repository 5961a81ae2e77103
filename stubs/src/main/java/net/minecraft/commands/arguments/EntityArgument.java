// Stand-in for Minecraft's EntityArgument: a command argument naming an online player.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * Reads a player name. The name is looked up among the online players only when the command runs,
 * so a player who left between typing and running is reported as not found.
 */
public final class EntityArgument implements ArgumentType<String> {

    /** Longest name a player can have. */
    private static final int MAX_NAME_LENGTH = 16;

    private EntityArgument() {
    }

    /** Returns the argument type for one player. */
    public static EntityArgument player() {
        return new EntityArgument();
    }

    /** Returns the online player named by the argument; fails when no one online has that name. */
    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(playerName);
        if (player == null) {
            throw new CommandSyntaxException(new LiteralMessage("No player was found"));
        }
        return player;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        if (name.isEmpty() || name.length() > MAX_NAME_LENGTH) {
            reader.setCursor(start);
            throw new CommandSyntaxException(new LiteralMessage("Invalid name or UUID"), reader.getString(), start);
        }
        return name;
    }
}
