/*
 * Bobs glyphs vertically along a travelling sine wave. A time term from the frequency and a
 * position term from the glyph index and wavelength are combined, and the sine of their
 * difference, scaled by the amplitude, is added to the settings' y.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class WaveEffect extends BaseEffect {
    private static final ParamSchema SCHEMA = ParamSchema.of("wave")
            .f("amplitude", 2f, 0f, 50f, "Vertical displacement in px", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Cycles per second", "freq", "f")
            .f("wavelength", 5f, 0.1f, 100f, "Characters per full wave", "wlen", "l")
            .build();

    private final float amplitude;
    private final float frequency;
    private final float wavelength;

    public WaveEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound v = bound();
        this.amplitude = v.f("amplitude");
        this.frequency = v.f("frequency");
        this.wavelength = v.f("wavelength");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        float temporal = Mth.TWO_PI * cycle(this.frequency);
        // The max keeps the division finite even for a zero wavelength; with wavelength 5, glyph 5
        // lands a full 2 pi later and so moves in step with glyph 0.
        float spatial = settings.index * (Mth.TWO_PI / Math.max(0.0001f, this.wavelength));
        // Subtracting the spatial term makes each crest move toward higher indices as time
        // advances.
        float dy = Mth.sin(temporal - spatial) * this.amplitude;
        settings.y += dy;
    }

    @Override
    public @NotNull String getName() {
        return "wave";
    }
}
