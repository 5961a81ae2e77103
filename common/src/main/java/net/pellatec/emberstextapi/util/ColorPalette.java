package net.pellatec.emberstextapi.util;

import net.minecraft.util.Mth;

/**
 * A gradient through colour stops, sampled at a position along it.
 */
public final class ColorPalette {

    /** How a position maps onto the stops. */
    public enum SampleMode {
        /** Runs from the first stop to the last over 0..1, then back over 1..2, and repeats. */
        PINGPONG
    }

    /** RGBA stops, evenly spaced. */
    private final float[][] stops;
    private final boolean hsv;
    private final SampleMode mode;

    public ColorPalette(float[][] stops, boolean hsv, SampleMode mode) {
        this.stops = stops;
        this.hsv = hsv;
        this.mode = mode;
    }

    /** The RGBA colour at position {@code u}; blends in hue, saturation and value when built so. */
    public float[] sample(float u) {
        float t = switch (mode) {
            case PINGPONG -> {
                float w = u - 2f * Mth.floor(u / 2f);
                yield w > 1f ? 2f - w : w;
            }
        };
        if (stops.length == 1) return stops[0].clone();
        float pos = t * (stops.length - 1);
        int i = Math.min(Mth.floor(pos), stops.length - 2);
        float f = pos - i;
        float[] a = stops[i];
        float[] b = stops[i + 1];
        float alpha = Mth.lerp(f, a[3], b[3]);
        if (!hsv) {
            return new float[] {Mth.lerp(f, a[0], b[0]), Mth.lerp(f, a[1], b[1]), Mth.lerp(f, a[2], b[2]), alpha};
        }
        float[] ha = toHsv(a);
        float[] hb = toHsv(b);
        // The hue takes the shorter way round the circle, so red to magenta does not pass green.
        float dh = hb[0] - ha[0];
        dh -= Math.round(dh);
        float hue = ha[0] + f * dh;
        int rgb = Mth.hsvToRgb(hue - Mth.floor(hue), Mth.lerp(f, ha[1], hb[1]), Mth.lerp(f, ha[2], hb[2]));
        return new float[] {(rgb >> 16 & 0xFF) / 255f, (rgb >> 8 & 0xFF) / 255f, (rgb & 0xFF) / 255f, alpha};
    }

    /** Hue, saturation and value of an RGB colour, each 0 to 1. */
    private static float[] toHsv(float[] c) {
        float max = Math.max(c[0], Math.max(c[1], c[2]));
        float d = max - Math.min(c[0], Math.min(c[1], c[2]));
        float h = 0f;
        if (d > 0f) {
            if (max == c[0]) h = (c[1] - c[2]) / d;
            else if (max == c[1]) h = 2f + (c[2] - c[0]) / d;
            else h = 4f + (c[0] - c[1]) / d;
            h = h / 6f - Mth.floor(h / 6f);
        }
        return new float[] {h, max == 0f ? 0f : d / max, max};
    }
}
