/*
 * Moves the whole message back and forth along one straight segment, from -(offsetX, offsetY) to
 * +(offsetX, offsetY), following one sine so the average offset is zero.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/** Steady zero-mean float — the whole message bobs smoothly instead of bouncing. */
public class FloatMessageEffect extends BaseMessageEffect {

    /**
     * Offsets may be negative, which only starts that axis moving the other way. With the defaults
     * the message bobs ±4 vertically, one cycle every 3.3 s (1 / 0.3 Hz).
     */
    private static final ParamSchema SCHEMA = ParamSchema.of("float")
            .f("offsetX", 0f, -100, 100, "Horizontal float magnitude", "dx", "ax")
            .f("offsetY", 4f, -100, 100, "Vertical float magnitude", "dy", "ay")
            .f("frequency", 0.3f, 0, 20, "Float oscillation rate", "freq", "f")
            .pulsed()
            .build();

    private final float dx;
    private final float dy;
    private final float frequency;

    public FloatMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        dx = b.f("offsetX");
        dy = b.f("offsetY");
        frequency = b.f("frequency");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = pulse(ctx.elapsedSeconds);
        if (t < 0) return;
        // One shared sine keeps both axes in phase, which is what keeps the motion on a line.
        float s = (float) Math.sin(Mth.TWO_PI * frequency * t);
        ctx.graphics.pose().translate(dx * s, dy * s);
    }

    @Override public @NotNull String getName() { return "float"; }
}
