/*
 * Rotates each character back and forth by adding a sine of wall-clock time to its rotation. The
 * swing size is read in degrees and stored in radians. The per-character phase shifts each index
 * along the sine, so the text ripples instead of moving in unison.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * Pendulum rotation around each character's anchor point, with per-character phase.
 * Characters swing in sync but phase-offset along the text: "leaf swaying".
 */
public class SwingEffect extends BaseEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("swing")
            .f("angle", 20f, 0f, 180f, "Swing rotation in degrees", "ang", "deg", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Swings per second", "freq", "f")
            .f("phase", 0f, 0f, 10f, "Per-character phase offset", "p")
            .build();

    private final float angle;
    private final float frequency;
    private final float phase;

    public SwingEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        // Stored in radians because apply adds it straight to rot; the default 20 degrees becomes
        // about 0.349.
        this.angle = (float) Math.toRadians(b.f("angle"));
        this.frequency = b.f("frequency");
        this.phase = b.f("phase");
    }

    @Override
    public void apply(@NotNull EffectSettings s) {
        // Sine argument: seconds times 2π·frequency, plus index·phase. With phase 0 every
        // character shares the same angle; with phase 0.5 the character at index 3 leads index 0
        // by 1.5 radians.
        float w = (float) (2 * Math.PI) * frequency * (Util.getMillis() * 0.001f) + s.index * phase;
        // Adds rather than sets, so rotation from earlier effects is kept; this effect's part
        // stays within ±angle.
        s.rot += Mth.sin(w) * angle;
    }

    @Override
    public @NotNull String getName() {
        return "swing";
    }
}
