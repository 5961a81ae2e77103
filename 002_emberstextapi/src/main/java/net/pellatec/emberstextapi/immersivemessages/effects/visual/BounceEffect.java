/*
 * Lifts a glyph by a repeating bounce: the constructor reads amplitude, frequency and phase
 * through SCHEMA, and apply maps the clock and the glyph's index to a cycle position, shapes it
 * into a height, scales it by amplitude and subtracts it from y.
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
 * Applies a cyclic bounce effect to the settings.
 */
public class BounceEffect extends BaseEffect {
    private final float amp;
    private final float frequency;
    private final float phase;

    public BounceEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.amp = b.f("amplitude");
        this.frequency = b.f("frequency");
        this.phase = b.f("phase");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        // Later glyphs lag by index*phase*0.2 of a cycle; with phase 1, index 5 trails index 0 by
        // a whole cycle and so moves in step with it.
        float t = (Util.getMillis() * 0.001f * frequency - settings.index * phase * 0.2f) % 1f;
        float t0 = 0.2f;
        float t1 = 0.8f;
        float offset;
        // time divided into three phases. 0f to t0 a quarter sine rise,
        // t0 t1 bouncing ease out and t1 to 1f is constant 0 for the waiting period.
        if (t < t0) {
            // Example: t=0.1 gives sin(π/4)≈0.707, so with amplitude 4 the glyph sits about 2.83
            // px off its base.
            offset = Mth.sin(t / t0 * 1.5707964f);
        } else if (t < t1) {
            t -= t0;
            // Rescales the middle phase to 0..1; at its start the ease-out curve is 0, so the
            // flipped offset is 1, matching the rise's peak at t0.
            t /= t1 - t0;
            if (t < 1 / 2.75f) {
                offset = 7.5625f * t * t;
            } else if (t < 2 / 2.75f) {
                t -= 1.5f / 2.75f;
                offset = 7.5625f * t * t + 0.75f;
            } else if (t < 2.5f / 2.75f) {
                t -= 2.25f / 2.75f;
                offset = 7.5625f * t * t + 0.9375f;
            } else {
                t -= 2.625f / 2.75f;
                offset = 7.5625f * t * t + 0.984375f;
            }
            // Flipping makes the height fall from 1 at t0 to 0 at t1; e.g. t=0.5 maps to 0.5 and
            // yields about 0.23.
            offset = 1 - offset;
        } else {
            offset = 0;
        }
        offset *= amp;
        settings.y -= offset;
    }

    @Override
    @NotNull
    public String getName() {
        return "bounce";
    }

    private static final ParamSchema SCHEMA = ParamSchema.of("bounce")
            .f("amplitude", 4f, 0f, 200f, "Bounce height in px", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Bounces per second", "freq", "f")
            .f("phase", 1f, 0f, 10f, "Per-character phase offset", "p")
            .build();
}
