/*
 * Moves each glyph around a circle of the configured radius centred on its base position. The
 * angle advances with the clock at frequency turns per second and is offset per glyph by index
 * times phase radians.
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
 * Moves each glyph along a circular path.
 */
public class CircleEffect extends BaseEffect {
    private final float radius;
    private final float frequency;
    private final float phase;

    public CircleEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        radius = b.f("radius");
        frequency = b.f("frequency");
        phase = b.f("phase");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        // With the default phase 0 all glyphs share one angle and the text circles as a block;
        // phase 0.5 puts index 2 one radian ahead of index 0.
        float t = 2 * Mth.PI * frequency * (Util.getMillis() * 0.001f) + settings.index * phase;
        // Angle 0 shifts x by +radius and leaves y unchanged.
        settings.x += Mth.cos(t) * radius;
        settings.y += Mth.sin(t) * radius;
    }

    @Override
    @NotNull
    public String getName() {
        return "circle";
    }

    private static final ParamSchema SCHEMA = ParamSchema.of("circle")
            .f("radius", 1f, 0f, 50f, "Circular motion radius in px", "r", "rad")
            .f("frequency", 1f, 0.01f, 100f, "Rotations per second", "freq", "f")
            .f("phase", 0f, 0f, 10f, "Per-character phase offset", "p")
            .build();
}
