// Stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * A text colour, 0xRRGGBB.
 */
public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    /** The colour {@code 0xRRGGBB}; higher bits are dropped. */
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb);
    }

    /** Reads {@code #RRGGBB}; answers {@code null} for anything else. */
    public static @Nullable TextColor parseColor(String text) {
        if (text == null || text.length() != 7 || text.charAt(0) != '#') {
            return null;
        }
        try {
            return fromRgb(Integer.parseInt(text.substring(1), 16));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The colour as 0xRRGGBB. */
    public int getValue() {
        return value;
    }

    /** The colour as {@code #RRGGBB}. */
    public String serialize() {
        return String.format(Locale.ROOT, "#%06X", value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TextColor color && color.value == value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }

    @Override
    public String toString() {
        return serialize();
    }
}
