// Stand-in for FTB Library's Key: a key press, by its GLFW key code.
package dev.ftb.mods.ftblibrary.client.gui.input;

/**
 * A pressed key.
 */
public class Key {
    /** The GLFW key code. */
    public final int keyCode;

    /** A press of the key with GLFW code {@code keyCode}. */
    public Key(int keyCode) {
        this.keyCode = keyCode;
    }

    /** Whether this is the key with GLFW code {@code key}. */
    public boolean is(int key) {
        return keyCode == key;
    }
}
