/*
 * Pulses each glyph's alpha between minAlpha and full on a sine cycle. Frequency sets the speed,
 * and phase staggers characters by index. All values are read once from the bound schema in the
 * constructor.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * Applies a fading motion to the text.
 * 
 * <p>The fading effect makes characters fade in and out.</p>
 *
 */
public class FadeEffect extends BaseEffect {

    private static final ParamSchema SCHEMA = ParamSchema.of("fade")
            .f("minAlpha", 0.3f, 0f, 1f, "Minimum alpha during fade", "min")
            .f("frequency", 1f, 0.01f, 100f, "Cycles per second", "freq", "f")
            .f("phase", 0f, 0f, 10f, "Per-character phase offset", "p")
            .build();

    private final float minA;
    private final float frequency;
    private final float phase;

    /**
     * Creates a new fade effect with the specified parameters.
     * 
     * @param params The effect parameters (minAlpha, frequency, phase)
     */
    public FadeEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.minA = b.f("minAlpha");
        this.frequency = b.f("frequency");
        this.phase = b.f("phase");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        
        // Phase adds index*phase radians per character, so with phase 0 all glyphs fade together.
        float t = Mth.TWO_PI * cycle(frequency)
                + settings.index * phase;
        
        // The sine is remapped to 0..1, which keeps k within [minA, 1]; with minA 0.3 and sin 0, k
        // is 0.3 + 0.7*0.5 = 0.65.
        float k = minA + (1 - minA) * (0.5f + 0.5f * Mth.sin(t));
        
        // Multiplies rather than assigns, so alpha set by earlier steps is scaled down instead of
        // replaced.
        settings.a *= k;
    }

    @Override
    public @NotNull String getName() {
        return "fade";
    }
}
