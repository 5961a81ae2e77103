/*
 * Tints each character with a color sampled from a rainbow color field, so the hue runs along the
 * text and drifts over time. The constructor reads the schema-bound parameters once and stores the
 * angle's cosine and sine, so apply does no trigonometry per character. For each character, apply
 * combines its index, spread over length characters and scaled by phase, with a repeating time
 * term. It then writes that coordinate and the field into settings and copies the sampled red,
 * green and blue into settings.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.class_156;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class RainbowEffect extends BaseEffect {
    private static final float V_SCALE = 1f;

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
    /**
     * Cosine and sine of the slant angle: cosA scales the index term, while sinA is handed to the
     * color field and also shifts the point that is sampled.
     */
    private final float cosA;
    private final float sinA;
    private final float length;
    private final float saturation;
    private final float brightness;

    public RainbowEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.frequency = b.f("frequency");
        this.phase = b.f("phase");
        float angleRadians = (float) Math.toRadians(b.f("angle"));
        this.cosA = (float) Math.cos(angleRadians);
        this.sinA = (float) Math.sin(angleRadians);
        this.length = b.f("length");
        this.saturation = b.f("saturation");
        this.brightness = b.f("brightness");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        // Only the fractional part of the scaled time is kept, so the time term stays in [0, 1)
        // for a non-negative clock value. It is taken in double, as a float would lose the
        // fraction once the clock grows large.
        float timeOffset = (float) (class_156.method_658() * 0.001 * frequency % 1.0);
        // Example: index 4, phase 1 and length 8 give 0.5, which is half a hue cycle. With angle 0
        // (cosA 1, sinA 0), colorU is 0.5 plus the time term. At 90 degrees cosA is near 0, so
        // every character gets nearly the same colorU.
        float uH = settings.index * phase / length;
        float colorU = uH * cosA + timeOffset;
        settings.colorU = colorU;
        settings.colorField = ColorField.rainbow(saturation, brightness, sinA, V_SCALE);
        float[] rgba = settings.colorField.sample(colorU + 0.5f * sinA);
        settings.r = rgba[0];
        settings.g = rgba[1];
        settings.b = rgba[2];
    }

    @Override
    public @NotNull String getName() {
        return "rainbow";
    }
}
