// Stand-in for Brigadier's LiteralArgumentBuilder: builds a node matched by a fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

/**
 * Builds a literal node, e.g. {@code reload} in {@code /emberstextapi reload}.
 *
 * @param <S> the command source type
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private final String literal;

    /**
     * Creates a builder for the word {@code literal}.
     *
     * @param literal the word
     */
    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    /**
     * Starts a literal node.
     *
     * @param name the word
     * @param <S> the command source type
     * @return the builder
     */
    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public CommandNode<S> build() {
        CommandNode<S> node = CommandNode.literal(literal, getRequirement(), getCommand());
        for (CommandNode<S> child : getArguments()) {
            node.addChild(child);
        }
        return node;
    }
}
