// Stand-in for Brigadier's CommandSyntaxException: a command that cannot be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * Thrown when a command's input does not parse, names no runnable command, or cannot run for
 * its source. It may carry the input and the cursor where the fault lies.
 */
public class CommandSyntaxException extends Exception {

    /** How many characters before the cursor {@link #getContext()} shows. */
    public static final int CONTEXT_AMOUNT = 10;

    private static final long serialVersionUID = 1L;

    private final Message message;
    private final String input;
    private final int cursor;

    /**
     * Creates an exception with no position in an input, e.g. for a fault found while running.
     *
     * @param message what went wrong
     */
    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    /**
     * Creates an exception pointing at a place in the input.
     *
     * @param message what went wrong
     * @param input the whole command input
     * @param cursor the index in {@code input} where the fault lies
     */
    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /**
     * Returns the message with, when there is an input, the position and the text leading to it.
     */
    @Override
    public String getMessage() {
        String context = getContext();
        if (context == null) {
            return message.getString();
        }
        return message.getString() + " at position " + cursor + ": " + context;
    }

    /** Returns what went wrong, without position. */
    public Message getRawMessage() {
        return message;
    }

    /**
     * Returns up to {@link #CONTEXT_AMOUNT} characters before the cursor followed by
     * {@code <--[HERE]}, or null when the exception has no input.
     */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(input.length(), cursor);
        StringBuilder builder = new StringBuilder();
        // Long inputs are cut on the left, so the mark stays near the fault.
        if (end > CONTEXT_AMOUNT) {
            builder.append("...");
        }
        builder.append(input, Math.max(0, end - CONTEXT_AMOUNT), end);
        builder.append("<--[HERE]");
        return builder.toString();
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
