/*
 * Drifts each glyph in x and y using two sine waves that run at different multiples of the
 * frequency, so the two axes move in and out of step. The result, scaled by the amplitude, is
 * added to the settings.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class TurbulenceEffect extends BaseEffect {
    private static final ParamSchema SCHEMA = ParamSchema.of("turbulence")
            .f("amplitude", 2f, 0f, 50f, "Turbulence magnitude in px", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Turbulence rate in Hz", "freq", "f")
            .build();

    private final float amp;
    private final float frequency;

    public TurbulenceEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound v = bound();
        this.amp = v.f("amplitude");
        this.frequency = v.f("frequency");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        // The 1.7 and 2.3 multipliers give the two axes unequal rates. The index and codepoint
        // terms give each glyph its own phase, so identical letters at different positions still
        // move differently.
        float rx = Mth.TWO_PI * cycle(this.frequency * 1.7f) + settings.index * 0.31f + settings.codepoint * 0.07f;
        float ry = Mth.TWO_PI * cycle(this.frequency * 2.3f) + settings.index * 0.27f + settings.codepoint * 0.11f;

        float nx = Mth.sin(rx);
        float ny = Mth.sin(ry);

        // Each axis moves by at most the amplitude, because sine stays between -1 and 1.
        settings.x += nx * this.amp;
        settings.y += ny * this.amp;
    }

    @Override
    public @NotNull String getName() {
        return "turbulence";
    }
}
