package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * Deterministic high-frequency shake; translation is offset by up to {@code ±amplitude}
 * pixels along both axes, computed via sin/fract hashing of elapsed time so the
 * position depends only on the timeline (no {@link java.util.Random}).
 * <br><b>Parameter Schema:</b>
 * <table border="1">
 *   <tr><th>Canonical</th><th>Aliases</th><th>Kind</th><th>Default</th><th>Bounds</th><th>Description</th></tr>
 *   <tr><td>{@code amplitude}</td><td>{@code amp, a}</td><td>float</td><td>{@code 1.0}</td><td>{@code 0..50}</td><td>Vibration magnitude in px</td></tr>
 *   <tr><td>{@code frequency}</td><td>{@code freq, f}</td><td>float</td><td>{@code 15.0}</td><td>{@code 0..200}</td><td>Vibration rate</td></tr>
 * </table>
 */
public class VibrateMessageEffect extends BaseMessageEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("vibrate")
            .f("amplitude", 1.0f, 0.0f, 50.0f, "Vibration magnitude in px", "amp", "a")
            .f("frequency", 15.0f, 0.0f, 200.0f, "Vibration rate", "freq", "f")
            .build();

    private final float amplitude;
    private final float frequency;

    public VibrateMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound p = bound();
        this.amplitude = p.f("amplitude");
        this.frequency = p.f("frequency");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        // Frequency scales time. With frequency 0, or at elapsed 0, tf is 0 and jitter returns -1,
        // so the offset is a constant (-amplitude, -amplitude).
        float tf = ctx.elapsedSeconds * frequency;
        // Different keys per axis keep dx and dy from moving in lockstep.
        float dx = jitter(tf, 12.9898f) * amplitude;
        float dy = jitter(tf, 78.233f) * amplitude;
        ctx.graphics.pose().translate(dx, dy);
    }

    /** Stable hash in [-1, 1) keyed by {@code tf * k}. Uses sin → fract for a
     *  pseudo-random signal that depends only on the timeline. */
    private static float jitter(float tf, float k) {
        // The large multiplier makes tiny changes in tf change the fractional part a lot.
        float v = (float) Math.sin(tf * k) * 43758.5453f;
        // floor, rather than truncation, keeps the fractional part in [0, 1) for negative v too.
        v -= (float) Math.floor(v);
        // Maps [0, 1) onto [-1, 1).
        return v * 2.0f - 1.0f;
    }

    @Override
    public @NotNull String getName() {
        return "vibrate";
    }
}
