// Stand-in for Brigadier's Command: the code a command node runs when it is executed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The action of a command node, run with the parsed context. */
@FunctionalInterface
public interface Command<S> {

    /** Runs the command; answers a result count, by convention 1 for one success. */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
