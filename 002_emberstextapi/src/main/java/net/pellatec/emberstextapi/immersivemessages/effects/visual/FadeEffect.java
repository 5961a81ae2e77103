/*
 * Scales a glyph's alpha by a factor that swings sinusoidally between minAlpha and 1. The angle
 * grows with the clock at frequency cycles per second and is offset by index times phase, so a
 * non-zero phase makes glyphs fade in a travelling wave.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * Smoothly fades glyph alpha between a minimum and its base value.
 */
public class FadeEffect extends BaseEffect {
    private final float minA;
    private final float frequency;
    private final float phase;

    public FadeEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.minA = b.f("minAlpha");
        this.frequency = b.f("frequency");
        this.phase = b.f("phase");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        float t = 2 * Mth.PI * frequency * (Util.getMillis() * 0.001f) + settings.index * phase;
        // Remaps sin from -1..1 onto minA..1; with minA 0.3, sin -1 gives 0.3, sin 0 gives 0.65
        // and sin 1 gives 1.
        float k = minA + (1f - minA) * (0.5f + 0.5f * Mth.sin(t));
        // Multiplying keeps whatever alpha the glyph already has as the ceiling rather than
        // replacing it.
        settings.a *= k;
    }

    @Override
    @NotNull
    public String getName() {
        return "fade";
    }

    private static final ParamSchema SCHEMA = ParamSchema.of("fade")
            .f("minAlpha", 0.3f, 0f, 1f, "Minimum alpha during fade", "min")
            .f("frequency", 1f, 0.01f, 100f, "Cycles per second", "freq", "f")
            .f("phase", 0f, 0f, 10f, "Per-character phase offset", "p")
            .build();
}
