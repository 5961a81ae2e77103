// Stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

/**
 * A text colour, 0xRRGGBB. Nothing in this build makes one: {@link Style#getColor()} stays unset.
 */
public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    /** The colour as 0xRRGGBB. */
    public int getValue() {
        return value;
    }
}
