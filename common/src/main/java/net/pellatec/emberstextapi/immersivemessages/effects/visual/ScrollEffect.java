package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * The {@code scroll} tag: its text is laid out as one {@link ScrollSpan} of the requested width,
 * which the facade builds and the render path places the glyphs by.
 */
public class ScrollEffect extends BaseEffect {
    private static final ParamSchema SCHEMA = ParamSchema.of("scroll")
            .f("width", 0f, 0f, 0f, "Box width in px, 0 for the text's own width", "w")
            .build();

    private final float width;

    public ScrollEffect(@NotNull Params params) {
        super(params, SCHEMA);
        this.width = bound().f("width");
    }

    /** The box width asked for; 0 or less leaves the span at the text's own width. */
    public float requestedWidth() {
        return width;
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        // The span, not the single glyph, carries the scroll, so a glyph's settings stay as they are.
    }

    @Override
    public @NotNull String getName() {
        return "scroll";
    }
}
