/*
 * Bobs a whole message back and forth along one fixed direction, set by the bound offsets, using a
 * sine wave of elapsed time.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class FloatMessageEffect extends BaseMessageEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("float")
            .f("offsetX", 0f, -100f, 100f, "Horizontal float magnitude", "dx", "ax")
            .f("offsetY", 4f, -100f, 100f, "Vertical float magnitude", "dy", "ay")
            .f("frequency", 0.3f, 0f, 20f, "Float oscillation rate", "freq", "f")
            .build();

    private final float dx;
    private final float dy;
    private final float frequency;

    public FloatMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.dx = b.f("offsetX");
        this.dy = b.f("offsetY");
        this.frequency = b.f("frequency");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = ctx.elapsedSeconds;
        // One shared sine drives both axes, so the message moves along the straight segment from
        // (-dx, -dy) to (dx, dy). The defaults give ±4 px vertically only, and negative offsets
        // flip the direction it starts in.
        float s = (float) Math.sin(2.0f * (float) Math.PI * frequency * t);
        ctx.graphics.pose().translate(dx * s, dy * s);
    }

    @Override
    public @NotNull String getName() {
        return "float";
    }
}
