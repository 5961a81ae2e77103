// Stand-in for Brigadier's ArgumentType: parses one argument of a command from the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument value at the reader's cursor. */
@FunctionalInterface
public interface ArgumentType<T> {

    /** Parses a value, leaving the reader's cursor just after it. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
