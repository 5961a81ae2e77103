/*
 * Swings a whole message back and forth like a pendulum: the constructor reads angle, frequency
 * and pivot from the bound schema parameters, and apply rotates the pose each frame by an angle
 * that follows a sine of elapsed time.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class RockMessageEffect extends BaseMessageEffect {

    private final float angle;
    private final float frequency;
    private final Pivot pivot;

    public RockMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.angle = b.f("angle");
        this.frequency = b.f("frequency");
        this.pivot = b.en("pivot");
    }

    @Override
    public @NotNull String getName() {
        return "rock";
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = ctx.elapsedSeconds;
        // Peak angle times sin(2π·frequency·t), in degrees, then radians; e.g. angle 5, frequency
        // 1, t 0.25 s gives sin(π/2) = 1, so 5°. Frequency 0 keeps the text still.
        float theta = (float) Math.toRadians(angle * Math.sin(2f * (float) Math.PI * frequency * t));
        float px = ctx.messageWidth * 0.5f;
        // The pivot's y is the top edge, middle or bottom of the message; x is always its
        // horizontal center.
        float py = switch (pivot) {
            case TOP -> 0f;
            case CENTER -> ctx.messageHeight * 0.5f;
            case BOTTOM -> ctx.messageHeight;
        };
        // Translating to the pivot, rotating, then translating back turns the text about that
        // point instead of the pose origin.
        ctx.graphics.pose().translate(px, py);
        ctx.graphics.pose().rotate(theta);
        ctx.graphics.pose().translate(-px, -py);
    }

    private static final ParamSchema SCHEMA =
            ParamSchema.of("rock")
                    .f("angle", 5f, 0f, 90f,
                            "Max rotation in degrees", "ang", "deg")
                    .f("frequency", 1f, 0f, 20f,
                            "Rocks per second", "freq", "f")
                    .en("pivot", Pivot.class, Pivot.CENTER,
                            "Rotation pivot: top, center, bottom")
                    .build();
}
