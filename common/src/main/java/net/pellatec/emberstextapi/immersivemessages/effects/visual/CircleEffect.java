package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a circular motion to the text.
 * 
 * <p>The circular effect makes characters move in a circular pattern,
 * with the phase offset allowing for coordinated circular movement.</p>
 *
 */
public class CircleEffect extends BaseEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("circle")
            .f("radius", 1f, 0f, 50f, "Circular motion radius in px", "r", "rad")
            .f("frequency", 1f, 0.01f, 100f, "Rotations per second", "freq", "f")
            .f("phase", 0f, 0f, 10f, "Per-character phase offset", "p")
            .build();

    private final float radius;
    private final float frequency;
    private final float phase;

    /**
     * Creates a new circle effect with the specified parameters.
     * 
     * @param params The effect parameters (radius, frequency, phase)
     */
    public CircleEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.radius = b.f("radius");
        this.frequency = b.f("frequency");
        this.phase = b.f("phase");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        
        // Angle in radians. phase is a per-character angle offset, so 0 moves all characters
        // together and about 1.57 puts neighbours a quarter turn apart.
        float t = Mth.TWO_PI * cycle(frequency)
                + settings.index * phase;
        // Traces a circle of the given radius around the glyph's unshifted position.
        settings.x += Mth.cos(t) * radius;
        settings.y += Mth.sin(t) * radius;
    }

    @Override
    public @NotNull String getName() {
        return "circle";
    }
}
