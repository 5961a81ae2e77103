/*
 * Bobs each character vertically by amplitude times class_3532.method_15374 of a time term minus a
 * per-index term, so the offset varies along the text like a wave.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.class_156;
import net.minecraft.class_3532;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class WaveEffect extends BaseEffect {
    private static final ParamSchema SCHEMA = ParamSchema.of("wave")
            .f("amplitude",  2f, 0f, 50f,  "Vertical displacement in px", "amp", "a")
            .f("frequency",  1f, 0.01f, 100f, "Cycles per second", "freq", "f")
            .f("wavelength", 5f, 0.1f, 100f, "Characters per full wave", "wlen", "l")
            .build();

    private final float amplitude;
    private final float frequency;
    private final float wavelength;

    public WaveEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.amplitude  = b.f("amplitude");
        this.frequency  = b.f("frequency");
        this.wavelength = b.f("wavelength");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        float w = 6.2831855f * frequency * (class_156.method_658() * 0.001f);
        // Each index adds 2π / wavelength to the spatial term. With wavelength 5 that is about
        // 1.2566, so characters five apart differ by exactly 2π. The max keeps the divisor
        // positive.
        float spatial = settings.index * (6.2831855f / Math.max(0.0001f, wavelength));
        float offset = class_3532.method_15374(w - spatial) * amplitude;
        // Only y changes, and it is added to, so the horizontal position and any earlier vertical
        // offsets are kept.
        settings.y += offset;
    }

    @Override
    public @NotNull String getName() {
        return "wave";
    }
}
