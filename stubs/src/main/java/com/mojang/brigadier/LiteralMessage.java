// Stand-in for Brigadier's LiteralMessage: a fixed-text message for the dispatcher's errors.
package com.mojang.brigadier;

/**
 * A message that is just a string; the dispatcher uses it for its own errors.
 */
public final class LiteralMessage implements Message {

    private final String text;

    /** Creates a message holding the given text. */
    public LiteralMessage(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
