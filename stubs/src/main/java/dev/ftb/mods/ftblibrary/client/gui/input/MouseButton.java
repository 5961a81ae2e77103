// Stand-in for FTB Library's MouseButton: the button of a click.
package dev.ftb.mods.ftblibrary.client.gui.input;

/**
 * The mouse button of a click.
 */
public enum MouseButton {
    LEFT,
    RIGHT;

    /** Whether this is the right button. */
    public boolean isRight() {
        return this == RIGHT;
    }
}
