// Stand-in for Brigadier's CommandNode: one literal word or argument in the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A node of the command tree: the root, a literal word, or a named argument parsed by an
 * {@link ArgumentType}. Each node may carry a command to run when the input ends there, and a
 * requirement its source must meet to see the node at all.
 */
public final class CommandNode<S> {

    private final String name;
    private final ArgumentType<?> type;
    private final boolean literal;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    private CommandNode(String name, ArgumentType<?> type, boolean literal, Predicate<S> requirement,
                        Command<S> command) {
        this.name = name;
        this.type = type;
        this.literal = literal;
        this.requirement = requirement;
        this.command = command;
    }

    /** Creates the root of a tree, which every source may use and which runs nothing. */
    public static <S> CommandNode<S> root() {
        return new CommandNode<>("", null, false, source -> true, null);
    }

    /** Creates a node matched by the exact word {@code name}. */
    public static <S> CommandNode<S> literal(String name, Predicate<S> requirement, Command<S> command) {
        return new CommandNode<>(name, null, true, requirement, command);
    }

    /** Creates a node whose value is read by {@code type} and stored under {@code name}. */
    public static <S> CommandNode<S> argument(String name, ArgumentType<?> type, Predicate<S> requirement,
                                              Command<S> command) {
        return new CommandNode<>(name, type, false, requirement, command);
    }

    /** Returns the literal word or the argument name; empty for the root. */
    public String getName() {
        return name;
    }

    /** Returns whether the node is matched by its word rather than parsed. */
    public boolean isLiteral() {
        return literal;
    }

    /** Returns the argument type, or null for a literal or the root. */
    public ArgumentType<?> getType() {
        return type;
    }

    /** Returns the command that runs when the input ends at this node, or null. */
    public Command<S> getCommand() {
        return command;
    }

    /** Returns whether the source meets this node's requirement. */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** Returns the literal child for {@code word}, or null. */
    public CommandNode<S> getLiteralChild(String word) {
        CommandNode<S> child = children.get(word);
        return child != null && child.literal ? child : null;
    }

    /** Returns the argument children in the order they were added. */
    public List<CommandNode<S>> getArgumentChildren() {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : children.values()) {
            if (!child.literal) {
                arguments.add(child);
            }
        }
        return arguments;
    }

    /**
     * Adds a child. A child with the same name that is already there is kept and takes the new
     * child's command (when it has one) and children, so that registering a command twice extends
     * it.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> grandchild : node.children.values()) {
            existing.addChild(grandchild);
        }
    }

    @Override
    public String toString() {
        return literal ? name : "<" + name + ">";
    }
}
