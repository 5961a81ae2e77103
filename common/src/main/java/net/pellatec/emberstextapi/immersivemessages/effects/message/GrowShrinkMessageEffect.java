/*
 * Scales the whole message between min and max about a chosen pivot, mapping a sine of the pulsed
 * time into that range each time apply runs.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class GrowShrinkMessageEffect extends BaseMessageEffect {

    /**
     * The 0.01 floor on both bounds keeps the scale positive. Nothing orders min and max; if min
     * exceeds max, the same formula simply swings the other way.
     */
    private static final ParamSchema SCHEMA = ParamSchema.of("grow")
            .f("min", 0.8f, 0.01f, 10, "Min scale")
            .f("max", 1.2f, 0.01f, 10, "Max scale")
            .f("frequency", 1.0f, 0, 20, "Pulse rate in Hz", "freq", "f")
            .en("pivot", Pivot.class, Pivot.CENTER, "Scale pivot")
            .pulsed()
            .build();

    private final float min;
    private final float max;
    private final float frequency;
    private final Pivot pivot;

    public GrowShrinkMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        min = b.f("min");
        max = b.f("max");
        frequency = b.f("frequency");
        pivot = (Pivot) b.en("pivot");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = pulse(ctx.elapsedSeconds);
        if (t < 0) return;
        // k maps the sine from [-1,1] into [0,1]. At t = 0 it is 0.5, so with the defaults 0.8 and
        // 1.2 the message starts at 1.0 and reaches 1.2 at t = 0.25 s for 1 Hz.
        float k = 0.5f + 0.5f * (float) Math.sin(Mth.TWO_PI * frequency * t);
        float scale = min + (max - min) * k;

        float px = ctx.messageWidth * 0.5f;
        // The pivot moves only vertically: x stays at the horizontal centre, while y is the top
        // edge, the middle, or the bottom edge.
        float py = switch (pivot) {
            case TOP -> 0f;
            case CENTER -> ctx.messageHeight * 0.5f;
            case BOTTOM -> ctx.messageHeight;
        };

        ctx.graphics.pose().translate(px, py);
        ctx.graphics.pose().scale(scale, scale);
        ctx.graphics.pose().translate(-px, -py);
    }

    @Override public @NotNull String getName() { return "grow"; }
}
