// Stand-in for Brigadier's Message: the text of a command reply or error.
package com.mojang.brigadier;

/** A piece of text that a command hands back, such as an error; the game's {@code Component} is one. */
public interface Message {

    /** Returns the plain text of this message. */
    String getString();
}
