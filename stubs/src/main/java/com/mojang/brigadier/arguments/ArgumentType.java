// Stand-in for Brigadier's ArgumentType: parses one argument of a command from the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads one argument value at the reader's cursor.
 *
 * @param <T> the type of the parsed value
 */
@FunctionalInterface
public interface ArgumentType<T> {

    /**
     * Parses a value, leaving the reader's cursor just after it.
     *
     * @param reader the command input, positioned at the argument
     * @return the parsed value
     * @throws CommandSyntaxException when the input is not a valid value
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
