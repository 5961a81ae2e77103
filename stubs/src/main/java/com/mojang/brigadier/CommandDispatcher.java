// Stand-in for Brigadier's CommandDispatcher: parses and runs commands for the stand-in server.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree and runs input against it. The input is matched word by word (words are
 * separated by single spaces) from the root down: a word that names a literal child goes there,
 * otherwise each argument child tries to parse it. Nodes whose requirement the source does not
 * meet are invisible. The command of the deepest matched node runs.
 */
public class CommandDispatcher<S> {

    private final CommandNode<S> root = CommandNode.root();

    /** Adds a top-level command, or extends the one with the same word. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getLiteralChild(node.getName());
    }

    /** Runs a parsed command; fails when the input names no runnable command or the command fails. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            // Input is left over: one failing node explains itself; otherwise the input names
            // nothing at all, or nothing below the last matched word.
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            String message = parse.matchedAny()
                ? "Incorrect argument for command"
                : "Unknown or incomplete command, see below for error";
            throw new CommandSyntaxException(new LiteralMessage(message), reader.getString(), reader.getCursor());
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) {
            throw new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command, see below for error"),
                reader.getString(), reader.getCursor());
        }
        return context.getCommand().run(context);
    }

    /** Matches the input against the tree as far as it goes, without running anything. */
    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        CommandNode<S> current = root;
        boolean matchedAny = false;

        while (reader.canRead()) {
            int start = reader.getCursor();
            errors.clear();
            CommandNode<S> next = null;
            for (CommandNode<S> child : candidates(current, reader)) {
                if (!child.canUse(source)) {
                    continue;
                }
                reader.setCursor(start);
                try {
                    Object value = match(child, reader);
                    // A value must end at a space or at the end of the input.
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException(
                            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"),
                            input, reader.getCursor());
                    }
                    if (value != null) {
                        arguments.put(child.getName(), value);
                    }
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    errors.put(child, e);
                }
            }
            if (next == null) {
                reader.setCursor(start);
                break;
            }
            // Failures of siblings tried before the match say nothing about what follows it.
            errors.clear();
            current = next;
            matchedAny = true;
            // Goes down only when a space and at least one more character follow; a lone trailing
            // space stays unread and so counts as left-over input.
            if (reader.canRead(2)) {
                reader.skip();
            } else {
                break;
            }
        }
        CommandContext<S> context = new CommandContext<>(source, arguments, current.getCommand());
        return new ParseResults<>(context, reader, errors, matchedAny);
    }

    /** The literal child named by the next word, or else every argument child. */
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader) {
        String remaining = reader.getRemaining();
        int space = remaining.indexOf(' ');
        String word = space < 0 ? remaining : remaining.substring(0, space);
        CommandNode<S> literal = node.getLiteralChild(word);
        return literal != null ? List.of(literal) : node.getArgumentChildren();
    }

    /** Reads the child's word or value; returns the value, or null for a literal. */
    private Object match(CommandNode<S> child, StringReader reader) throws CommandSyntaxException {
        if (child.isLiteral()) {
            reader.setCursor(reader.getCursor() + child.getName().length());
            return null;
        }
        return child.getType().parse(reader);
    }
}
