/*
 * Pulses a whole message between a minimum and a maximum scale on a sine wave of elapsed time,
 * scaling about a point chosen by the pivot parameter.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class GrowShrinkMessageEffect extends BaseMessageEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("grow")
            .f("min", 0.8f, 0.01f, 10f, "Min scale")
            .f("max", 1.2f, 0.01f, 10f, "Max scale")
            .f("frequency", 1.0f, 0f, 20f, "Pulse rate in Hz", "freq", "f")
            .en("pivot", Pivot.class, Pivot.CENTER, "Scale pivot")
            .build();

    private final float min;
    private final float max;
    private final float frequency;
    private final Pivot pivot;

    public GrowShrinkMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.min = b.f("min");
        this.max = b.f("max");
        this.frequency = b.f("frequency");
        this.pivot = (Pivot) b.en("pivot");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = ctx.elapsedSeconds;
        // k maps the sine from [-1, 1] onto [0, 1], so scale sweeps linearly from min to max. With
        // the defaults 0.8 to 1.2 at 1 Hz, t = 0 gives k = 0.5 and a scale of 1.0.
        float k = 0.5f + 0.5f * (float) Math.sin(2.0f * (float) Math.PI * frequency * t);
        float scale = min + (max - min) * k;

        float px = ctx.messageWidth * 0.5f;
        // The pivot is always centred horizontally. TOP keeps the top edge fixed, and BOTTOM keeps
        // the bottom edge fixed so the message grows upward.
        float py = switch (pivot) {
            case TOP -> 0f;
            case CENTER -> ctx.messageHeight * 0.5f;
            case BOTTOM -> ctx.messageHeight;
        };

        // Translate, scale, then translate back applies the scale about (px, py) instead of the
        // top-left origin.
        ctx.graphics.pose().translate(px, py);
        ctx.graphics.pose().scale(scale, scale);
        ctx.graphics.pose().translate(-px, -py);
    }

    @Override
    public @NotNull String getName() {
        return "grow";
    }
}
