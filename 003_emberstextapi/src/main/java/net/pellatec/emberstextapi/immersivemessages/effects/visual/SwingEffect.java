/*
 * Rocks each character by adding to its rotation the class_3532.method_15374 value of a phase that
 * advances with the scaled class_156.method_658() value, scaled by the maximum angle.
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

public class SwingEffect extends BaseEffect {
    private static final ParamSchema SCHEMA = ParamSchema.of("swing")
            .f("angle",     20f, 0f, 180f, "Swing rotation in degrees", "ang", "deg", "amp", "a")
            .f("frequency", 1f,  0.01f, 100f, "Swings per second", "freq", "f")
            .f("phase",     0f,  0f, 10f, "Per-character phase offset", "p")
            .build();

    private final float angle;
    private final float frequency;
    private final float phase;

    public SwingEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b = bound();
        // Converted to radians once here; apply multiplies by it directly, so settings.rot
        // receives radians.
        this.angle     = (float) Math.toRadians(b.f("angle"));
        this.frequency = b.f("frequency");
        this.phase     = b.f("phase");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        // The time term advances by 2π × frequency per 1000 units of class_156.method_658(), and
        // index × phase staggers the characters. With the default phase of 0 they all swing in
        // unison, while phase 0.5 puts character 4 two radians ahead.
        float w = 6.2831855f * frequency * (class_156.method_658() * 0.001f) + settings.index * phase;
        settings.rot += class_3532.method_15374(w) * angle;
    }

    @Override
    public @NotNull String getName() {
        return "swing";
    }
}
