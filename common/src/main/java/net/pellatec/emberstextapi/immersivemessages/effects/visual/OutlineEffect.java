package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Bound;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * Draws an outline around text by emitting 8 silhouette rects in the outline color
 * plus the normal character itself. Uses the multi-rect sibling mechanism.
 */
public class OutlineEffect extends BaseEffect {

    private static final float[] BLACK = {0f, 0f, 0f};

    private static final ParamSchema SCHEMA = ParamSchema.of("outline")
            .f("width", 1f, 0.5f, 4f, "Outline thickness in px", "w")
            .color ("color", "Outline color", "col", "c")
            .f("alpha", 1f, 0f, 1f, "Outline alpha multiplier")
            .build();

    private final float width;
    private final float r;
    private final float g;
    private final float b;
    private final float a;

    public OutlineEffect(@NotNull Params params) {
        super(params, SCHEMA);
        Bound b2 = bound();
        this.width = b2.f("width");
        float[] c = b2.color("color");
        // The color parameter has no default in the schema, so an absent color falls back to
        // black.
        if (c == null) c = BLACK;
        this.r = c[0];
        this.g = c[1];
        this.b = c[2];
        this.a = b2.f("alpha");
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        // The fill values are captured before the settings are recoloured below, because the final
        // fill sibling must restore them.
        float baseX = settings.x;
        float baseY = settings.y;
        float fillR = settings.r;
        float fillG = settings.g;
        float fillB = settings.b;
        float fillA = settings.a;

        // The original rect becomes the top-left silhouette in the outline color.
        settings.x = baseX - width;
        settings.y = baseY - width;
        settings.r = r;
        settings.g = g;
        settings.b = b;
        // The outline alpha scales the character's own alpha, so a fading character fades its
        // outline with it.
        settings.a = fillA * a;

        // The remaining 7 silhouette offsets, emitted as siblings.
        float[][] offsets = {
                {-width, 0f}, {-width, width}, {0f, -width}, {0f, width},
                {width, -width}, {width, 0f}, {width, width},
        };
        for (float[] off : offsets) {
            // Each copy is taken after the recolour above, so siblings inherit the outline colour
            // and alpha and only their position changes.
            EffectSettings sib = settings.copy();
            sib.x = baseX + off[0];
            sib.y = baseY + off[1];
            settings.addSibling(sib);
        }

        // Real fill is the last sibling, at the original position and colour.
        EffectSettings fill = settings.copy();
        fill.x = baseX;
        fill.y = baseY;
        fill.r = fillR;
        fill.g = fillG;
        fill.b = fillB;
        fill.a = fillA;
        settings.addSibling(fill);
    }

    @Override
    public @NotNull String getName() {
        return "outline";
    }
}
