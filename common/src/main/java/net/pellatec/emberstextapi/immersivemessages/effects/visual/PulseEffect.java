/*
 * Scales each character's colour by a sine-driven factor, optionally taking the colour itself from
 * a palette sampled at the same sine position. The constructor decides once whether a palette
 * exists by parsing the colors parameter. apply then either replaces RGB with palette colour times
 * the factor and multiplies alpha by the palette's alpha, or just multiplies the existing RGB.
 * Time comes from the base class's cycle helper plus a per-character phase offset.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;
import net.pellatec.emberstextapi.util.ColorPalette;
import net.pellatec.emberstextapi.util.Palettes;

import org.jetbrains.annotations.NotNull;

/**
 * Scales each character's brightness by a sine wave in [base, base+amplitude*0.25].
 *
 * Optional {@code colors=} palette is sampled by {@code s = 0.5 + 0.5 * sin(t)},
 * giving a smooth oscillation through the palette gradient, and the palette's
 * alpha multiplies the character's alpha; without a palette, the effect is a
 * brightness-only pulse.
 */
public class PulseEffect extends BaseEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("pulse")
            .f("base", 0.75f, 0f, 1f, "Baseline brightness")
            .f("amplitude", 1f, 0f, 5f, "Pulse amplitude", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Pulses per second", "freq", "f")
            .f("phase", 0f, 0f, 10f, "Per-character phase offset", "p")
            .str ("colors", null, "Optional palette to cycle through", "palette", "pal")
            .bool("hue", false, "Interpolate palette in HSV")
            .build();

    private final ColorPalette palette;
    private final boolean hasColors;
    private final float base;
    private final float amp;
    private final float frequency;
    private final float phase;

    public PulseEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.base = b.f("base");
        this.amp = b.f("amplitude");
        this.frequency = b.f("frequency");
        this.phase = b.f("phase");
        String spec = b.str("colors");
        // A null, empty or whitespace-only spec means no palette, so hasColors is false and apply
        // does not touch palette.
        if (spec != null && !spec.trim().isEmpty()) {
            // The hue flag selects HSV interpolation, and PINGPONG is the sample mode given to the
            // parsed palette.
            this.palette = Palettes.parse(spec, b.bool("hue"), ColorPalette.SampleMode.PINGPONG);
            this.hasColors = true;
        } else {
            this.palette = null;
            this.hasColors = false;
        }
    }

    @Override
    public void apply(@NotNull EffectSettings s) {
        float t = (float) (2 * Math.PI) * cycle(frequency) + s.index * phase;
        // Maps the sine from [-1, 1] to [0, 1]; the same value is both the palette position and
        // the pulse weight.
        float sn = 0.5f + 0.5f * Mth.sin(t);
        // Brightness factor is base plus up to a quarter of amp: with defaults 0.75 and 1 it runs
        // from 0.75 to 1.0, and amp 5 lets it reach 2.0.
        float k = base + amp * 0.25f * sn;
        if (hasColors) {
            float[] c = palette.sample(sn);
            // The palette colour replaces the incoming RGB rather than tinting it.
            s.r = c[0] * k;
            s.g = c[1] * k;
            s.b = c[2] * k;
            s.a *= c[3];
        } else {
            // Without a palette only brightness changes; alpha is left as it was.
            s.r *= k;
            s.g *= k;
            s.b *= k;
        }
    }

    @Override
    public @NotNull String getName() {
        return "pulse";
    }
}
