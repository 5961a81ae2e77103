/*
 * Displaces each character by up to amp pixels on both axes, using two class_3532.method_15374
 * terms driven by the scaled class_156.method_658() value.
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

public class TurbulenceEffect extends BaseEffect {
    private static final ParamSchema SCHEMA = ParamSchema.of("turbulence")
            .f("amplitude", 2f, 0f, 50f, "Turbulence magnitude in px", "amp", "a")
            .f("frequency", 1f, 0.01f, 100f, "Turbulence rate in Hz", "freq", "f")
            .build();

    private final float amp;
    private final float frequency;

    public TurbulenceEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        this.amp = b.f("amplitude");
        this.frequency = b.f("frequency");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        float w = 6.2831855f * frequency * (class_156.method_658() * 0.001f);
        // The x and y terms use different multiples of w (1.7 and 2.3) and different index and
        // code point weights, so the two axes drift out of step and neighboring characters move
        // differently. For example, index 2 with code point 65 adds 0.62 + 4.55 = 5.17 to the x
        // argument.
        float nx = class_3532.method_15374(w * 1.7f + settings.index * 0.31f + settings.codepoint * 0.07f);
        float ny = class_3532.method_15374(w * 2.3f + settings.index * 0.27f + settings.codepoint * 0.11f);
        // Added rather than assigned, so it stacks with offsets from other effects.
        settings.x += nx * amp;
        settings.y += ny * amp;
    }

    @Override
    public @NotNull String getName() {
        return "turbulence";
    }
}
