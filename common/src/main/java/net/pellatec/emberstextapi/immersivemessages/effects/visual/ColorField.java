package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.util.ColorPalette;

import org.jetbrains.annotations.Nullable;

/**
 * A colour source for per-glyph color effects: either a palette or a rainbow.
 */
public final class ColorField {
    public enum Kind {
        PALETTE,
        RAINBOW
    }

    /** {@link Kind#PALETTE} or {@link Kind#RAINBOW}. */
    public final Kind kind;

    /** The resolved palette; {@code null} for {@link Kind#RAINBOW}, which takes no palette. */
    @Nullable
    public final ColorPalette palette;

    /** {@link Kind#RAINBOW} saturation. */
    public final float saturation;

    /** {@link Kind#RAINBOW} value/brightness. */
    public final float value;

    /** Per-index phase factor. */
    public final float sin;

    /** Brightness scale. */
    public final float vScale;

    /**
     * Private so only the two factories build instances. This keeps palette null for RAINBOW and
     * the rainbow fields zero for PALETTE.
     */
    private ColorField(Kind kind, @Nullable ColorPalette palette, float saturation, float value,
                      float sin, float vScale) {
        this.kind = kind;
        this.palette = palette;
        this.saturation = saturation;
        this.value = value;
        this.sin = sin;
        this.vScale = vScale;
    }

    /** A palette field, sampling the given {@code palette}. */
    public static ColorField palette(ColorPalette palette, float sin, float vScale) {
        return new ColorField(Kind.PALETTE, palette, 0f, 0f, sin, vScale);
    }

    /** A rainbow field at the given saturation and value. */
    public static ColorField rainbow(float saturation, float value, float sin, float vScale) {
        return new ColorField(Kind.RAINBOW, null, saturation, value, sin, vScale);
    }

    /**
     * Samples the field at {@code u}. A palette samples by position; rainbow takes its hue from the
     * fractional part of {@code u}. Returns RGBA.
     */
    public float[] sample(float u) {
        if (kind == Kind.RAINBOW) {
            // Fractional part even for negative u: -0.25 gives hue 0.75, so the rainbow wraps
            // rather than clamps.
            float hue = u - Mth.floor(u);
            // hsvToRgb packs 0xRRGGBB. Each byte is scaled to 0..1, and alpha is always 1 for a
            // rainbow.
            int rgb = Mth.hsvToRgb(hue, saturation, value);
            return new float[] {
                    ((rgb >> 16) & 0xFF) / 255f,
                    ((rgb >> 8) & 0xFF) / 255f,
                    (rgb & 0xFF) / 255f,
                    1f
            };
        }
        // Only PALETTE reaches here, and that is the kind the palette factory sets.
        return palette.sample(u);
    }
}
