// Stand-in for Brigadier's ArgumentBuilder: the shared part of the command tree builders.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * Collects a node's children, command and requirement before {@link #build()} makes the node.
 *
 * @param <S> the command source type
 * @param <T> the concrete builder type, returned by each step for chaining
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    /** Returns this builder as its concrete type. */
    protected abstract T getThis();

    /**
     * Adds a child node built from {@code argument}.
     *
     * @param argument the child's builder
     * @return this builder
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    /**
     * Sets the command that runs when the input ends at this node.
     *
     * @param command the command
     * @return this builder
     */
    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /**
     * Sets what a source must meet to use this node and everything below it.
     *
     * @param requirement the test on the source
     * @return this builder
     */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /** Returns the children added so far. */
    public List<CommandNode<S>> getArguments() {
        return Collections.unmodifiableList(arguments);
    }

    /** Returns the command, or null. */
    public Command<S> getCommand() {
        return command;
    }

    /** Returns the requirement. */
    public Predicate<S> getRequirement() {
        return requirement;
    }

    /**
     * Makes the node with its children.
     *
     * @return the node
     */
    public abstract CommandNode<S> build();
}
