/*
 * Sways a whole message around its resting spot by translating it with two sine waves of elapsed
 * time, sized by the bound horizontal and vertical amplitudes.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class DriftMessageEffect extends BaseMessageEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("drift")
            .f("amplitudeX", 3f, 0f, 100f, "Horizontal drift amplitude", "ax", "dx")
            .f("amplitudeY", 2f, 0f, 100f, "Vertical drift amplitude", "ay", "dy")
            .f("frequency", 0.4f, 0f, 20f, "Drift rate in Hz", "freq", "f")
            .build();

    private final float rx;
    private final float ry;
    private final float frequency;

    public DriftMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.rx = b.f("amplitudeX");
        this.ry = b.f("amplitudeY");
        this.frequency = b.f("frequency");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = ctx.elapsedSeconds;
        // The horizontal offset stays within ±rx pixels and is zero at t = 0. The defaults give ±3
        // px over a 2.5 second cycle at 0.4 Hz.
        float ox = rx * (float) Math.sin(2.0f * (float) Math.PI * frequency * t);
        // The vertical wave runs 1.37 times faster, so the two axes drift out of step and the
        // message wanders on a looping path instead of a straight diagonal.
        float oy = ry * (float) Math.sin(2.0f * (float) Math.PI * frequency * t * 1.37f);
        ctx.graphics.pose().translate(ox, oy);
    }

    @Override
    public @NotNull String getName() {
        return "drift";
    }
}
