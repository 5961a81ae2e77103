package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable glow tunables carried per glyph on {@code EffectSettings}.
 *
 * <p>A value object holding the already-resolved numbers the glow draw needs.
 */
public record GlowParams(float radius, float intensity,
                         float softness, float core, float frequency, float pulseDepth,
                         float flicker, float flickerSpeed, @Nullable float[] color) {
    /** True when the glow would render nothing. */
    public boolean disabled() {
        return radius <= 0f || intensity <= 0f;
    }

    /** Value equality, comparing the color array by content. */
    @Override
    public boolean equals(Object obj) {
        // A record's generated equals would compare the color array by reference; this compares
        // contents.
        if (this == obj) return true;
        if (!(obj instanceof GlowParams that)) return false;
        // Float.compare treats NaN as equal to itself and 0f as different from -0f, matching the
        // Float hash that Objects.hash uses.
        return Float.compare(radius, that.radius) == 0
            && Float.compare(intensity, that.intensity) == 0
                && Float.compare(softness, that.softness) == 0
                && Float.compare(core, that.core) == 0
                && Float.compare(frequency, that.frequency) == 0
                && Float.compare(pulseDepth, that.pulseDepth) == 0
                && Float.compare(flicker, that.flicker) == 0
                && Float.compare(flickerSpeed, that.flickerSpeed) == 0
                && Arrays.equals(color, that.color);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes contents (0 for null), agreeing with Arrays.equals above.
        return Objects.hash(radius, intensity, softness, core, frequency, pulseDepth,
                flicker, flickerSpeed, Arrays.hashCode(color));
    }

    /**
     * Returns the stored array itself, so changing its contents changes this record's equals and
     * hashCode.
     */
    @Nullable
    public float[] color() {
        return color;
    }
}
