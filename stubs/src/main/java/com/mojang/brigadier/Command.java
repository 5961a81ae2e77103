// Stand-in for Brigadier's Command: the code a command node runs when it is executed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * The action of a command node, run with the parsed context.
 *
 * @param <S> the command source type
 */
@FunctionalInterface
public interface Command<S> {

    /**
     * Runs the command.
     *
     * @param context the source and the parsed arguments
     * @return a result count, by convention 1 for one success
     * @throws CommandSyntaxException when the command cannot run with these arguments
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
