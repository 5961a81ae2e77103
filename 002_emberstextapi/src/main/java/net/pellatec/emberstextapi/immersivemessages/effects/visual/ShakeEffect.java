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
 * Pseudo-random per-character jitter (cheap: one of 30 directions picked from
 * time, index and codepoint). Unlike Turbulence which is smooth, Shake jumps each
 * character to a new direction 12 times per cycle of the given rate.
 */
public class ShakeEffect extends BaseEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("shake")
            .f("amplitude", 1f, 0f, 50f, "Shake magnitude in px", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Shake rate in Hz", "freq", "f")
            .build();

    private final float amp;
    private final float frequency;

    public ShakeEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.amp = b.f("amplitude");
        this.frequency = b.f("frequency");
    }

    @Override
    public void apply(@NotNull EffectSettings s) {
        // Deterministic pseudo-random: hash of (index, codepoint, time).
        int seed = (int)(Util.getMillis() * 0.001f * frequency * 12f + s.codepoint + s.index);
        // For a non-negative seed, this gives 30 directions 12° apart around the full circle. For
        // example, seed 45 → 15 → π, pointing left.
        float angle = (seed % 30) * (float)(Math.PI / 15);
        float dx = (float) Mth.cos(angle);
        float dy = (float) Mth.sin(angle);
        // The offset length is always amp, so the character is never left at rest unless amp is 0.
        s.x += dx * amp;
        s.y += dy * amp;
    }

    @Override
    public @NotNull String getName() {
        return "shake";
    }
}
