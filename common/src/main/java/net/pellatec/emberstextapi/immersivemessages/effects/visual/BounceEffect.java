/*
 * Bounces each glyph vertically on a repeating cycle. The schema resolves amplitude, frequency and
 * phase once, in the constructor. apply then turns the cycle position into a lift that snaps up,
 * falls back with shrinking bounces, and rests for the rest of the cycle.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a bouncing motion to the text.
 * 
 * <p>The bouncing effect makes characters drop and bounce like a ball, creating a
 * playful, energetic animation with realistic physics-like behavior.</p>
 *
 */
public class BounceEffect extends BaseEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("bounce")
            .f("amplitude", 4f, 0f, 200f, "Bounce height in px", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Bounces per second", "freq", "f")
            .f("phase", 1f, 0f, 10f, "Per-character phase offset", "p")
            .build();

    private final float amp;
    private final float frequency;
    private final float phase;

    /**
     * Creates a new bounce effect with the specified parameters.
     * 
     * @param params The effect parameters (amplitude, frequency, phase)
     */
    public BounceEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.amp = b.f("amplitude");
        this.frequency = b.f("frequency");
        this.phase = b.f("phase");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        
        // Each higher index starts phase*0.2 of a cycle later; with the default phase of 1, index
        // 3 lags by 0.6.
        float t = cycle(frequency) - settings.index * phase * 0.2f;
        // Keeps only the fractional part, so t lands in [0,1) even when the index subtraction made
        // it negative.
        t -= Mth.floor(t);
        float offset = 0f;
        // In the first fifth of the cycle, a quarter sine raises offset from 0 to 1.
        if (t < 0.2f) {
            offset = Mth.sin((t / 0.2f) * ((float) Math.PI / 2));
        } else if (t < 0.8f) {
            // Remaps 0.2..0.8 onto 0..1 and runs a piecewise bounce easing, then 1 minus the ease
            // drops offset from 1 back to 0. For example, t=0.5 remaps to 0.5, the second branch
            // gives 0.7656, offset becomes 0.2344, and at amp 4 that is about 0.94 px. Past 0.8,
            // offset stays 0.
            t = (t - 0.2f) / 0.6f;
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
            offset = 1 - offset;
        }
        // Shifts y by offset*amp, so amplitude is the peak displacement in px.
        settings.y -= offset * amp;
    }

    @Override
    public @NotNull String getName() {
        return "bounce";
    }
}
