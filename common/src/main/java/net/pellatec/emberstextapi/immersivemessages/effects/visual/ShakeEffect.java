/*
 * Jitters each glyph along a smooth random path. The clock and glyph index pick a step number and
 * a fraction within it. Hashed angles for four neighbouring steps give unit directions, and
 * Catmull-Rom interpolation of their cosines and sines gives x and y offsets, which are scaled by
 * the amplitude and added to the settings.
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

public class ShakeEffect extends BaseEffect {
    private static final ParamSchema SCHEMA = ParamSchema.of("shake")
            .f("amplitude", 1f, 0f, 50f, "Shake magnitude in px", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Shake rate in Hz", "freq", "f")
            .build();

    private final float amp;
    private final float frequency;

    public ShakeEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound v = bound();
        this.amp = v.f("amplitude");
        this.frequency = v.f("frequency");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        long time = Util.getMillis();
        // At frequency 1 the step counter advances 12 steps per second (1000 ms times 0.012), and
        // the 0.37 per-index offset keeps neighbouring glyphs out of step.
        double t = time * 0.012 * this.frequency + settings.index * 0.37;
        int i = Mth.floor(t);
        float f = (float) (t - i);

        // Smoothly interpolate between hashed random directions per step
        int seed = settings.codepoint * 31 + settings.index;
        float a0 = angle(i - 1, seed);
        float a1 = angle(i, seed);
        float a2 = angle(i + 1, seed);
        float a3 = angle(i + 2, seed);

        float xOffset = catmullRom(f, Mth.cos(a0), Mth.cos(a1), Mth.cos(a2), Mth.cos(a3)) * this.amp;
        float yOffset = catmullRom(f, Mth.sin(a0), Mth.sin(a1), Mth.sin(a2), Mth.sin(a3)) * this.amp;

        settings.x += xOffset;
        settings.y += yOffset;
    }

    /**
     * Returns p1 at t = 0 and p2 at t = 1, so the path stays continuous when the step number rolls
     * over and the window of angles shifts by one.
     */
    private static float catmullRom(float t, float p0, float p1, float p2, float p3) {
        return 0.5F * (2.0F * p1 + (p2 - p0) * t
                + (2.0F * p0 - 5.0F * p1 + 4.0F * p2 - p3) * t * t
                + (3.0F * p1 - p0 - 3.0F * p2 + p3) * t * t * t);
    }

    /** Maps a hashed 16-bit value for the step onto a full circle. */
    private static float angle(int i, int seed) {
        int hash = Mth.murmurHash3Mixer(i * 0x9E3779B9 + seed);
        // The low 16 bits span 0 to 65535, scaled so that 16384 maps to pi/2, which gives angles
        // from 0 up to just under 2 pi.
        return (hash & 0xFFFF) * ((float) Math.PI / 2) / 16384.0F;
    }

    @Override
    public @NotNull String getName() {
        return "shake";
    }
}
