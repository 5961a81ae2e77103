/*
 * Makes a whole message pulse in size about its centre, scaling it by a sine wave of elapsed time
 * whose depth and rate come from the schema-bound amplitude and frequency.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class BreatheMessageEffect extends BaseMessageEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("breathe")
            .f("amplitude", 0.05f, 0f, 0.5f, "Scale oscillation amplitude", "amp", "a")
            .f("frequency", 0.5f, 0f, 20f, "Breathing rate in Hz", "freq", "f")
            .build();

    private final float amplitude;
    private final float frequency;

    public BreatheMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.amplitude = b.f("amplitude");
        this.frequency = b.f("frequency");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = ctx.elapsedSeconds;
        // Scale swings between 1 - amplitude and 1 + amplitude. With the defaults 0.05 and 0.5 Hz
        // it runs from 0.95 to 1.05 over a 2 second cycle, and a frequency of 0 holds it at 1.
        float scale = 1.0f + amplitude * (float) Math.sin(2.0f * (float) Math.PI * frequency * t);
        float cx = ctx.messageWidth * 0.5f;
        float cy = ctx.messageHeight * 0.5f;
        // Moving to the centre, scaling, then moving back makes the message grow about its middle
        // rather than its top-left corner, so these three calls must stay in this order.
        ctx.graphics.pose().translate(cx, cy);
        ctx.graphics.pose().scale(scale, scale);
        ctx.graphics.pose().translate(-cx, -cy);
    }

    @Override
    public @NotNull String getName() {
        return "breathe";
    }
}
