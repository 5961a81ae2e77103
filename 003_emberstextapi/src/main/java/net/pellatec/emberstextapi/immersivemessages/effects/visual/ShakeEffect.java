/*
 * Jitters each character by amp pixels in one of 30 directions, picked from an integer seed that
 * mixes the scaled class_156.method_658() value with the character's code point and index.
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

public class ShakeEffect extends BaseEffect {
    private static final ParamSchema SCHEMA = ParamSchema.of("shake")
            .f("amplitude", 1f, 0f, 50f, "Shake magnitude in px", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Shake rate in Hz", "freq", "f")
            .build();

    private final float amp;
    private final float frequency;

    public ShakeEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.amp = b.f("amplitude");
        this.frequency = b.f("frequency");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        // Truncating to int holds the direction steady between steps. The time term grows by 12 ×
        // frequency per 1000 units of class_156.method_658(), and adding the code point and index
        // makes neighboring characters differ.
        int seed = (int) (class_156.method_658() * 0.001f * frequency * 12f
                + settings.codepoint + settings.index);
        // One of 30 evenly spaced directions around the circle
        float angle = (seed % 30) * 0.20943952f;
        // Example: seed 37 gives slot 7, an angle of 7 × 0.20943952 ≈ 1.466 radians.
        float dirX = class_3532.method_15362(angle);
        float dirY = class_3532.method_15374(angle);
        settings.x += dirX * amp;
        settings.y += dirY * amp;
    }

    @Override
    public @NotNull String getName() {
        return "shake";
    }
}
