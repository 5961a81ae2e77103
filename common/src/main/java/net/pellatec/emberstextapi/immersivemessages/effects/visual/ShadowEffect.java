/*
 * Offsets and recolors only the shadow rendering pass of text. The constructor resolves the
 * schema-checked parameters once into final fields, falling back to black when no color is given.
 * apply then changes the shared EffectSettings only while isShadow is set, leaving the main pass
 * untouched.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

public class ShadowEffect extends BaseEffect {

    private static final float[] BLACK = {0f, 0f, 0f};

    private static final ParamSchema SCHEMA = ParamSchema.of("shadow")
            .f("offsetX", 0f, -100f, 100f, "Horizontal shadow offset", "dx")
            .f("offsetY", 0f, -100f, 100f, "Vertical shadow offset", "dy")
            .color("color", "Shadow color (defaults to black)", "col")
            .f("alpha", 1f, 0f, 1f, "Shadow alpha multiplier")
            .build();

    private final float dx, dy, r, g, b, a;

    public ShadowEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound bound = bound();
        dx = bound.f("offsetX");
        dy = bound.f("offsetY");
        float[] c = bound.color("color");
        // The color parameter has no default in the schema, so a null result means black is used.
        if (c == null) {
            c = BLACK;
        }
        r = c[0];
        g = c[1];
        b = c[2];
        a = bound.f("alpha");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        // Only affects the shadow pass
        if (!settings.isShadow) {
            return;
        }
        // Offsets add to whatever position earlier effects already set, rather than replacing it.
        settings.x += dx;
        settings.y += dy;
        // The color replaces the shadow color outright, while alpha multiplies, so 0.5 applied to
        // an existing 0.8 gives 0.4.
        settings.r = r;
        settings.g = g;
        settings.b = b;
        settings.shadowColorOverride = true;
        settings.a *= a;
    }

    @Override
    public @NotNull String getName() {
        return "shadow";
    }
}
