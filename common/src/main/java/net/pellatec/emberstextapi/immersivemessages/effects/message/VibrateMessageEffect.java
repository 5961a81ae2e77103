/*
 * Shakes the whole message by a small X/Y translation taken from deterministic noise of the scaled
 * pulsed time, so the same time gives the same offset on every frame.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/** Buzzing micro-shake — small, fast, incommensurate X/Y jitter. */
public class VibrateMessageEffect extends BaseMessageEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("vibrate")
            .f("amplitude", 1.0f, 0, 50, "Vibration magnitude in px", "amp", "a")
            .f("frequency", 15.0f, 0, 200, "Vibration rate", "freq", "f")
            .pulsed()
            .build();

    private final float amplitude;
    private final float frequency;

    public VibrateMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        amplitude = b.f("amplitude");
        frequency = b.f("frequency");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = pulse(ctx.elapsedSeconds);
        if (t < 0) return;
        // Scaling time by frequency sets how fast the noise input moves; at frequency 0 the input
        // stays 0 and the offset is fixed at (-amplitude, -amplitude).
        t *= frequency;
        // Two different irrational-ish frequencies on X/Y give a non-repeating buzz.
        float ox = jitter(t, 12.9898f) * amplitude;
        float oy = jitter(t, 78.233f) * amplitude;
        ctx.graphics.pose().translate(ox, oy);
    }

    /** Deterministic pseudo-noise in [-1,1] from a seed (no per-frame GL/random state). */
    private static float jitter(float t, float k) {
        // The large multiplier spreads tiny sine changes across many integer steps, so the
        // fractional part jumps around. For example, sin = 0.5 gives v ≈ 21879.27, a fraction of
        // about 0.27, and a result of about -0.45.
        float v = (float) Math.sin(t * k) * 43758.5453f;
        // Math.floor rounds toward negative infinity, so negative v also lands in [0,1); at sin =
        // 0 the result is -1.
        v = v - (float) Math.floor(v);              // fract into [0,1)
        return v * 2f - 1f;                         // -> [-1,1]
    }

    @Override public @NotNull String getName() { return "vibrate"; }
}
