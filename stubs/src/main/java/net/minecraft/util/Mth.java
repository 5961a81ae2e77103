// Stand-in for Minecraft's Mth: the small maths helpers the effects call.
package net.minecraft.util;

/**
 * Maths helpers on floats.
 */
public final class Mth {
    /** Two pi. */
    public static final float TWO_PI = (float) (Math.PI * 2.0);

    private Mth() {
    }

    /** The sine of an angle in radians. */
    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    /** The cosine of an angle in radians. */
    public static float cos(float radians) {
        return (float) Math.cos(radians);
    }

    /** The greatest whole number not above {@code value}. */
    public static int floor(float value) {
        return (int) Math.floor(value);
    }

    /** The greatest whole number not above {@code value}. */
    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    /** The smallest whole number not below {@code value}. */
    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    /** {@code value} held between {@code min} and {@code max}. */
    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** The point {@code delta} of the way from {@code start} to {@code end}. */
    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /**
     * The colour of a hue, saturation and value, each 0 to 1, as 0xRRGGBB.
     */
    public static int hsvToRgb(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) sector;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r;
        float g;
        float b;
        switch (sector) {
            case 0 -> {
                r = value;
                g = t;
                b = p;
            }
            case 1 -> {
                r = q;
                g = value;
                b = p;
            }
            case 2 -> {
                r = p;
                g = value;
                b = t;
            }
            case 3 -> {
                r = p;
                g = q;
                b = value;
            }
            case 4 -> {
                r = t;
                g = p;
                b = value;
            }
            case 5 -> {
                r = value;
                g = p;
                b = q;
            }
            default -> throw new IllegalArgumentException("Bad hue " + hue);
        }
        int ri = clamp((int) (r * 255.0F), 0, 255);
        int gi = clamp((int) (g * 255.0F), 0, 255);
        int bi = clamp((int) (b * 255.0F), 0, 255);
        return ri << 16 | gi << 8 | bi;
    }

    /** The final mixing step of MurmurHash3 on 32 bits: spreads the bits of {@code value}. */
    public static int murmurHash3Mixer(int value) {
        int h = value;
        h ^= h >>> 16;
        h *= 0x85EBCA6B;
        h ^= h >>> 13;
        h *= 0xC2B2AE35;
        h ^= h >>> 16;
        return h;
    }
}
