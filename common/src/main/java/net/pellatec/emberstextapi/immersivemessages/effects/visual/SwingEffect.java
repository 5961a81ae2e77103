/*
 * Rocks each glyph back and forth by adding a sine-shaped rotation to the settings. The angle
 * parameter, converted from degrees to radians, sets the peak rotation, and the phase parameter
 * shifts each successive glyph's place in the swing.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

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
        Bound v = bound();
        // Converted once here so that apply can multiply the sine directly; the 20-degree default
        // becomes about 0.349.
        this.angle = (float) Math.toRadians(v.f("angle"));
        this.frequency = v.f("frequency");
        this.phase = v.f("phase");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        // With phase 0 every glyph swings together; with phase 0.5, glyph 2 leads glyph 0 by one
        // radian.
        float r = Mth.TWO_PI * cycle(this.frequency) + settings.index * this.phase;
        settings.rot += Mth.sin(r) * this.angle;
    }

    @Override
    public @NotNull String getName() {
        return "swing";
    }
}
