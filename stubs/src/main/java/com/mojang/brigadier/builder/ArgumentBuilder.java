// Stand-in for Brigadier's ArgumentBuilder: the shared part of the command tree builders.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Collects a node's children, command and requirement before {@link #build()} makes the node. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    /** This builder as its concrete type. */
    protected abstract T getThis();

    /** Adds a child node built from {@code argument}. */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    /** Sets the command that runs when the input ends at this node. */
    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Sets what a source must meet to use this node and everything below it. */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /** Makes the node with its children. */
    public CommandNode<S> build() {
        CommandNode<S> node = node(requirement, command);
        for (CommandNode<S> child : arguments) {
            node.addChild(child);
        }
        return node;
    }

    /** Makes this builder's node, without children. */
    protected abstract CommandNode<S> node(Predicate<S> requirement, Command<S> command);
}
