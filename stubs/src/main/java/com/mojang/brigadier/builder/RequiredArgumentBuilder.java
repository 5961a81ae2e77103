// Stand-in for Brigadier's RequiredArgumentBuilder: builds a node that parses a named argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.CommandNode;

/**
 * Builds an argument node, e.g. {@code <player>} in {@code /emberstextapi policy <player>}.
 *
 * @param <S> the command source type
 * @param <T> the type of the parsed value
 */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {

    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Starts an argument node.
     *
     * @param name the name the value is stored under
     * @param type how the value is read
     * @param <S> the command source type
     * @param <T> the type of the parsed value
     * @return the builder
     */
    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public CommandNode<S> build() {
        CommandNode<S> node = CommandNode.argument(name, type, getRequirement(), getCommand());
        for (CommandNode<S> child : getArguments()) {
            node.addChild(child);
        }
        return node;
    }
}
