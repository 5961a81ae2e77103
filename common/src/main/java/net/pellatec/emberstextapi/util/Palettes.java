package net.pellatec.emberstextapi.util;

import net.pellatec.emberstextapi.immersivemessages.util.ColorParser;

/**
 * Builds palettes from the text of a {@code colors=} param.
 */
public final class Palettes {
    private Palettes() {}

    /**
     * A palette through the comma-separated hex colours of {@code spec}, each fully opaque.
     *
     * @throws IllegalArgumentException when a colour does not parse, so the tag is rejected
     */
    public static ColorPalette parse(String spec, boolean hsv, ColorPalette.SampleMode mode) {
        String[] parts = spec.split(",");
        float[][] stops = new float[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            float[] rgb = ColorParser.parseToRgbFloats(part)
                    .orElseThrow(() -> new IllegalArgumentException("Bad palette colour: " + part));
            stops[i] = new float[] {rgb[0], rgb[1], rgb[2], 1f};
        }
        return new ColorPalette(stops, hsv, mode);
    }
}
