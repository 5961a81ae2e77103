// Stand-in for Brigadier's LiteralArgumentBuilder: builds a node matched by a fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Predicate;

/** Builds a literal node, e.g. {@code reload} in {@code /emberstextapi reload}. */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    /** Starts a literal node for the word {@code name}. */
    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    protected CommandNode<S> node(Predicate<S> requirement, Command<S> command) {
        return CommandNode.literal(literal, requirement, command);
    }
}
