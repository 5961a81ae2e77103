/*
 * Pulses the whole message's scale about its centre, using a sine of the pulsed time from the base
 * class each time apply runs.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/** Whole-message breathing: uniform scale pulse about the centre. */
public class BreatheMessageEffect extends BaseMessageEffect {

    /**
     * The amplitude ceiling of 0.5 keeps the scale between 0.5 and 1.5, so the message never
     * collapses to zero or flips.
     */
    private static final ParamSchema SCHEMA = ParamSchema.of("breathe")
            .f("amplitude", 0.05f, 0, 0.5f, "Scale oscillation amplitude", "amp", "a")
            .f("frequency", 0.5f, 0, 20.0f, "Breathing rate in Hz", "freq", "f")
            .pulsed()
            .build();

    private final float amplitude;
    private final float frequency;

    public BreatheMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        amplitude = b.f("amplitude");
        frequency = b.f("frequency");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = pulse(ctx.elapsedSeconds);
        // A negative pulsed time skips this frame and leaves the pose untouched.
        if (t < 0) return;
        // TWO_PI is 2π, so frequency is in Hz. With the defaults 0.05 and 0.5 Hz, scale swings
        // 0.95..1.05 once every 2 s.
        float scale = 1f + amplitude * (float) Math.sin(Mth.TWO_PI * frequency * t);
        // Translating to the centre, scaling, then translating back keeps the centre fixed;
        // scaling alone would pull the message toward its (0,0) origin.
        float cx = ctx.messageWidth * 0.5f, cy = ctx.messageHeight * 0.5f;
        ctx.graphics.pose().translate(cx, cy);
        ctx.graphics.pose().scale(scale, scale);
        ctx.graphics.pose().translate(-cx, -cy);
    }

    @Override public @NotNull String getName() { return "breathe"; }
}
