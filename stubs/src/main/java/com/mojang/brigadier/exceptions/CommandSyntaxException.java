// Stand-in for Brigadier's CommandSyntaxException: a command that cannot be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * Thrown when a command's input does not parse, names no runnable command, or cannot run for
 * its source. It may carry the input and the cursor where the fault lies.
 */
public class CommandSyntaxException extends Exception {

    /** How many characters before the cursor an error's context shows. */
    public static final int CONTEXT_AMOUNT = 10;

    private static final long serialVersionUID = 1L;

    private final Message message;
    private final String input;
    private final int cursor;

    /** Creates an exception with no position in an input, e.g. for a fault found while running. */
    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    /** Creates an exception pointing at a place in the input. */
    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** Returns what went wrong, without position. */
    public Message getRawMessage() {
        return message;
    }

    /** Returns the command input, or null. */
    public String getInput() {
        return input;
    }

    /** Returns the index of the fault in the input, or -1. */
    public int getCursor() {
        return cursor;
    }
}
