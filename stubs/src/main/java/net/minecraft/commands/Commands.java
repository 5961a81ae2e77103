// Stand-in for Minecraft's Commands: the server's command tree and the way players run commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the server's {@link CommandDispatcher} and runs typed commands through it. A command that
 * fails to parse or run shows its error in the runner's chat, followed by the input up to the
 * fault and {@code <--[HERE]}.
 */
public class Commands {

    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Which kind of server the commands are built for. */
    public enum CommandSelection { INTEGRATED }

    /** Creates an empty command tree. */
    public Commands() {
    }

    /** Starts a literal node for a server command. */
    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Starts an argument node for a server command. */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Returns the command tree, for registering commands. */
    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command as typed in chat; a leading slash is dropped. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        performCommand(dispatcher.parse(input, source), input);
    }

    /** Runs a parsed command and shows its errors to the source. */
    public void performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.sendFailure(toComponent(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                source.sendFailure(Component.literal(errorContext(e.getInput(), e.getCursor())));
            }
        } catch (RuntimeException e) {
            // A bug in a command must not take the server down; the runner is told, the log keeps
            // the trace.
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
            LOGGER.error("Command exception: /{}", command, e);
        }
    }

    /** The text before the fault (at most ten characters), the rest, then the mark. */
    private static String errorContext(String input, int cursor) {
        int at = Math.min(input.length(), cursor);
        StringBuilder line = new StringBuilder();
        if (at > CommandSyntaxException.CONTEXT_AMOUNT) {
            line.append("...");
        }
        line.append(input, Math.max(0, at - CommandSyntaxException.CONTEXT_AMOUNT), at);
        line.append(input.substring(at));
        line.append("<--[HERE]");
        return line.toString();
    }

    private static Component toComponent(Message message) {
        return message instanceof Component component ? component : Component.literal(message.getString());
    }
}
