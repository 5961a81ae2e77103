/*
 * Rocks the whole message back and forth about a pivot on its vertical centre line, with the tilt
 * following a sine of the pulsed time.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class RockMessageEffect extends BaseMessageEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("rock")
            .f("angle", 5.0f, 0, 90, "Max rotation in degrees", "ang", "deg")
            .f("frequency", 1.0f, 0, 20, "Rocks per second", "freq", "f")
            .en("pivot", Pivot.class, Pivot.CENTER, "Rotation pivot: top, center, bottom")
            .pulsed()
            .build();

    private final float angle;
    private final float frequency;
    private final Pivot pivot;

    public RockMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        angle = b.f("angle");
        frequency = b.f("frequency");
        pivot = (Pivot) b.en("pivot");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = pulse(ctx.elapsedSeconds);
        if (t < 0) return;

        // The sine scales the degree amplitude before conversion to radians. With the defaults of
        // 5° and 1 Hz, the tilt peaks at +5° at 0.25 s and at -5° at 0.75 s.
        float theta = (float) Math.toRadians(angle * Math.sin(Mth.TWO_PI * frequency * t));

        float px = ctx.messageWidth * 0.5f;
        // TOP puts the pivot at y = 0, so the message swings from its top edge; BOTTOM at
        // messageHeight makes it rock on its base.
        float py = switch (pivot) {
            case TOP -> 0f;
            case CENTER -> ctx.messageHeight * 0.5f;
            case BOTTOM -> ctx.messageHeight;
        };

        // Translate, rotate, translate back makes the pivot the fixed point of the rotation.
        ctx.graphics.pose().translate(px, py);
        ctx.graphics.pose().rotate(theta);
        ctx.graphics.pose().translate(-px, -py);
    }

    @Override public @NotNull String getName() { return "rock"; }
}
