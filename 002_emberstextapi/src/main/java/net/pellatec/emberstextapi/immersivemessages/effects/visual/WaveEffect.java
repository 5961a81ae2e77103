/*
 * Moves each character up or down by a sine whose time term advances with frequency and whose
 * spatial term grows with character index, giving a wave that travels along the text. Only y
 * changes; x and the rest of the settings stay as earlier effects left them.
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
 * Per-character sine-wave vertical displacement. The wave travels along the
 * text based on {@code wavelength} (how many characters per full cycle).
 */
public class WaveEffect extends BaseEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("wave")
            .f("amplitude", 2f, 0f, 50f, "Vertical displacement in px", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Cycles per second", "freq", "f")
            .f("wavelength", 5f, 0.1f, 100f, "Characters per full wave", "wlen", "l")
            .build();

    private final float amplitude;
    private final float frequency;
    private final float wavelength;

    public WaveEffect(@NotNull Params p) {
        super(p, SCHEMA);
        Bound b = bound();
        this.amplitude = b.f("amplitude");
        this.frequency = b.f("frequency");
        this.wavelength = b.f("wavelength");
    }

    @Override
    public void apply(@NotNull EffectSettings s) {
        float w = (float) (2 * Math.PI) * frequency * (Util.getMillis() * 0.001f);
        // Radians per character are 2π / wavelength, so with wavelength 5 the character at index 5
        // is one full cycle behind index 0 and lines up with it. Math.max keeps the divisor above
        // zero.
        float spatial = s.index * ((float) (2 * Math.PI) / Math.max(0.0001f, wavelength));
        // Subtracting spatial makes crests move towards higher indices as time grows; the offset
        // lies within ±amplitude, so ±2 px with defaults.
        float offset = Mth.sin(w - spatial) * amplitude;
        s.y += offset;
    }

    @Override
    public @NotNull String getName() {
        return "wave";
    }
}
