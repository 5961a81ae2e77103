/*
 * Offsets each character in x and y by two sines of time running at 1.7 and 2.3 times the base
 * angular rate, so the motion does not trace a simple circle or line. Each character's index and
 * codepoint also shift both sines, so neighbouring characters move differently but smoothly.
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
 * Smooth noise-driven jitter. Like Shake but uses low-frequency sine
 * combinations (cheaper than Perlin but visually similar for cartoony text).
 */
public class TurbulenceEffect extends BaseEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("turbulence")
            .f("amplitude", 2f, 0f, 50f, "Turbulence magnitude in px", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Turbulence rate in Hz", "freq", "f")
            .build();

    private final float amp;
    private final float frequency;

    public TurbulenceEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.amp = b.f("amplitude");
        this.frequency = b.f("frequency");
    }

    @Override
    public void apply(@NotNull EffectSettings s) {
        // Base angle in radians: at frequency 1 it advances 2π per second of Util.getMillis time.
        float w = (float) (2 * Math.PI) * frequency * (Util.getMillis() * 0.001f);
        // The x and y sines use different multipliers for time, index and codepoint so the two
        // axes drift out of step; each stays in [-1, 1], so the offset is at most amp pixels per
        // axis.
        float nx = Mth.sin(w * 1.7f + s.index * 0.31f + s.codepoint * 0.07f);
        float ny = Mth.sin(w * 2.3f + s.index * 0.27f + s.codepoint * 0.11f);
        // Added to the existing position so offsets from other effects stack.
        s.x += nx * amp;
        s.y += ny * amp;
    }

    @Override
    public @NotNull String getName() {
        return "turbulence";
    }
}
