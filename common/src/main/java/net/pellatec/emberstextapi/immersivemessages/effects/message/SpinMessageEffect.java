/*
 * Turns the whole message continuously about a pivot on its vertical centre line, making frequency
 * full turns per second of pulsed time.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class SpinMessageEffect extends BaseMessageEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("spin")
            .f("frequency", 1.0f, 0, 20, "Rotations per second", "freq", "f")
            .en("pivot", Pivot.class, Pivot.CENTER, "Rotation pivot")
            .pulsed()
            .build();

    private final float frequency;
    private final Pivot pivot;

    public SpinMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        frequency = b.f("frequency");
        pivot = (Pivot) b.en("pivot");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = pulse(ctx.elapsedSeconds);
        // A negative pulsed time skips the frame without rotating.
        if (t < 0) return;

        // The angle grows without wrapping: at 1 Hz, t = 2.5 s gives 5π rad, which draws the same
        // as π, a half turn. A frequency of 0 leaves the message still.
        float theta = Mth.TWO_PI * frequency * t;

        float px = ctx.messageWidth * 0.5f;
        // TOP turns about the midpoint of the top edge, CENTER about the middle, and BOTTOM about
        // the midpoint of the bottom edge.
        float py = switch (pivot) {
            case TOP -> 0f;
            case CENTER -> ctx.messageHeight * 0.5f;
            case BOTTOM -> ctx.messageHeight;
        };

        ctx.graphics.pose().translate(px, py);
        ctx.graphics.pose().rotate(theta);
        ctx.graphics.pose().translate(-px, -py);
    }

    @Override public @NotNull String getName() { return "spin"; }
}
