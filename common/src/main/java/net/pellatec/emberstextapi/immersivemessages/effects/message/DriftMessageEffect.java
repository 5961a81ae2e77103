/*
 * Offsets the whole message's pose by two sine waves, one per axis, with Y running 1.37 times
 * faster than X so the path does not close quickly.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/** Slow incommensurate drift on both axes — calm, ambient motion. */
public class DriftMessageEffect extends BaseMessageEffect {

    /**
     * Amplitudes are in pose units and cannot be negative; a zero amplitude freezes that axis.
     */
    private static final ParamSchema SCHEMA = ParamSchema.of("drift")
            .f("amplitudeX", 3f, 0, 100, "Horizontal drift amplitude", "ax", "dx")
            .f("amplitudeY", 2f, 0, 100, "Vertical drift amplitude", "ay", "dy")
            .f("frequency", 0.4f, 0, 20, "Drift rate in Hz", "freq", "f")
            .pulsed()
            .build();

    private final float rx;
    private final float ry;
    private final float frequency;

    public DriftMessageEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        rx = b.f("amplitudeX");
        ry = b.f("amplitudeY");
        frequency = b.f("frequency");
    }

    @Override
    public void apply(@NotNull MessageEffectContext ctx) {
        float t = pulse(ctx.elapsedSeconds);
        // A negative pulsed time skips the frame with no translation.
        if (t < 0) return;
        float x = rx * (float) Math.sin(Mth.TWO_PI * frequency * t);
        // Because 1.37 is 137/100, X and Y line up again only after 100 X cycles and 137 Y cycles;
        // at the default 0.4 Hz that takes 250 s.
        float y = ry * (float) Math.sin(Mth.TWO_PI * frequency * t * 1.37f); // incommensurate
        ctx.graphics.pose().translate(x, y);
    }

    @Override public @NotNull String getName() { return "drift"; }
}
