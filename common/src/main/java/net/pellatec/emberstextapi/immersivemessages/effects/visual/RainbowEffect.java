package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * Procedural rainbow colour along the text.
 *
 * <p>Renders a flowing position-based <em>hue</em> gradient that runs along the
 * message and cycles over time, using a {@link ColorField}. Every glyph's colour
 * is sampled from a single continuous field built by {@link ColorField#rainbow},
 * so adjacent characters have adjacent hues, and those hues drift as the field
 * scrolls.</p>
 *
 * <p>The whole rainbow spans {@link #length} characters (scaled by {@code phase})
 * then repeats, setting how "tight" the hues are. {@code angle} slants the
 * gradient.</p>
 *
 * <p><b>Brightness:</b> {@code saturation} and {@code brightness} are <em>uniform</em>
 * across the rainbow — they set how vivid (sat) and how bright (val) every hue is.</p>
 */
public class RainbowEffect extends BaseEffect {

    /**
     * Fixed value scale of the full rainbow loop passed to the colour field.
     * Not user-exposed.
     */
    private static final float V_SCALE = 1.0f;

    /**
     * The minimum length of 0.1 keeps the division in apply away from zero.
     */
    private static final ParamSchema SCHEMA = ParamSchema.of("rainbow")
            .f("frequency", 1f, 0f, 100f, "Color cycle frequency in Hz", "freq", "f")
            .f("phase", 1f, 0f, 10f, "Per-character phase multiplier", "p")
            .f("angle", 0f, 0f, 360f, "Rainbow slant in degrees (0=horizontal, 90=vertical)", "ang", "deg")
            .f("length", 8f, 0.1f, 1000f, "Characters per full hue cycle", "len", "l")
            .f("saturation", 0.8f, 0f, 1f, "Color saturation", "sat")
            .f("brightness", 0.8f, 0f, 1f, "Color brightness", "bright", "val")
            .build();

    private final float frequency;
    private final float phase;
    private final float cosA;
    private final float sinA;
    private final float length;
    private final float saturation;
    private final float brightness;

    public RainbowEffect(@NotNull Params p) {
        super(p, SCHEMA);
        Bound b = bound();
        this.frequency = b.f("frequency");
        this.phase = b.f("phase");
        // The slant is converted and its cos/sin are computed once per instance, not per glyph.
        float angleRadians = (float) Math.toRadians(b.f("angle"));
        this.cosA = (float) Math.cos(angleRadians);
        this.sinA = (float) Math.sin(angleRadians);
        this.length = b.f("length");
        this.saturation = b.f("saturation");
        this.brightness = b.f("brightness");
    }

    @Override
    public void apply(@NotNull EffectSettings s) {
        // timeOffset is the time-coordinate shift of the field.
        float timeOffset = cycle(frequency);
        // u_h is the coordinate of the character along the hue direction.
        float uH = (s.index * phase) / length;
        // The field coordinate of this glyph, stored alongside the colour field.
        float colorU = uH * cosA + timeOffset;
        s.colorU = colorU;
        // A new field is built on every apply call from the fixed per-instance values.
        s.colorField= ColorField.rainbow(saturation, brightness, sinA, V_SCALE);
        // Sample the field, shifted by the slant's perpendicular component.
        float[] rgba = s.colorField.sample(colorU + 0.5f * sinA);
        // The sample's alpha is not applied, so the character keeps its own alpha.
        s.r = rgba[0];
        s.g = rgba[1];
        s.b = rgba[2];

    }

    @Override
    public @NotNull String getName() {
        return "rainbow";
    }
}
