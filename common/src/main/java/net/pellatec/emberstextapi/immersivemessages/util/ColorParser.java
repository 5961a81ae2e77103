package net.pellatec.emberstextapi.immersivemessages.util;

import java.util.Optional;

/**
 * Reads colour params.
 */
public final class ColorParser {
    private ColorParser() {}

    /**
     * A hex colour, {@code #RRGGBB} or {@code RRGGBB}, as red, green and blue from 0 to 1; empty
     * when the text is no such colour.
     */
    public static Optional<float[]> parseToRgbFloats(String text) {
        String hex = text.startsWith("#") ? text.substring(1) : text;
        if (!hex.matches("[0-9a-fA-F]{6}")) return Optional.empty();
        int rgb = Integer.parseInt(hex, 16);
        return Optional.of(new float[] {
                (rgb >> 16 & 0xFF) / 255f, (rgb >> 8 & 0xFF) / 255f, (rgb & 0xFF) / 255f});
    }
}
