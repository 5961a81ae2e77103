// Stand-in for Brigadier's StringReader: a cursor over the command input.
package com.mojang.brigadier;

/**
 * Walks a command string character by character for the dispatcher and the argument types.
 */
public class StringReader {

    private final String string;
    private int cursor;

    /** Creates a reader at the start of the given input. */
    public StringReader(String string) {
        this.string = string;
    }

    /** Returns the whole input, read or not. */
    public String getString() {
        return string;
    }

    /** Returns the index of the next character to read. */
    public int getCursor() {
        return cursor;
    }

    /** Moves the cursor, e.g. back to where a failed attempt started. */
    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /** Returns the part of the input that has not been read yet. */
    public String getRemaining() {
        return string.substring(cursor);
    }

    /** Returns whether at least {@code length} characters are left. */
    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    /** Returns whether any character is left. */
    public boolean canRead() {
        return canRead(1);
    }

    /** Returns the next character without reading it. */
    public char peek() {
        return string.charAt(cursor);
    }

    /** Steps over the next character. */
    public void skip() {
        cursor++;
    }

    /**
     * Reads a run of characters allowed in an unquoted word; it stops at a space or any other
     * character outside {@code 0-9 A-Z a-z _ - . +}.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /** Returns whether the character may appear in an unquoted word. */
    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9'
            || c >= 'A' && c <= 'Z'
            || c >= 'a' && c <= 'z'
            || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
