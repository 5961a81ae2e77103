package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import net.pellatec.emberstextapi.immersivemessages.effects.BaseEffect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;

import org.jetbrains.annotations.NotNull;

/**
 * The {@code scroll} tag: its text is laid out as one {@link ScrollSpan} of the requested width,
 * which the facade and the markup parser build and the render path places the glyphs by; this
 * effect moves the glyphs leftwards through the span's box with the clock, wrapping around, and
 * hides each glyph that is not wholly inside the box.
 */
public class ScrollEffect extends BaseEffect {
    private static final ParamSchema SCHEMA = ParamSchema.of("scroll")
            .f("width", 0f, 0f, 1000f, "Box width in px, 0 for the text's own width", "w")
            .f("speed", 20f, 0f, 500f, "Scroll speed in px per second")
            .build();

    private final float width;
    private final float speed;

    public ScrollEffect(@NotNull Params params) {
        super(params, SCHEMA);
        this.width = bound().f("width");
        this.speed = bound().f("speed");
    }

    /** The box width asked for; 0 or less leaves the span at the text's own width. */
    public float requestedWidth() {
        return width;
    }

    @Override
    public void apply(@NotNull EffectSettings settings) {
        ScrollSpan span = settings.scrollSpan;
        // A glyph laid out in no span has no box to scroll through.
        if (span == null) return;
        float box = span.layoutWidth();
        float offset = span.offset(settings.scrollIndex);
        // One lap is the text's width plus the box's: the text leaves the box wholly at its left
        // edge as it comes in again at the right one.
        float lap = span.naturalWidth() + box;
        float place = offset - cycle(speed / lap) * lap;
        if (place < 0f) place += lap;
        // Moved by the difference, so the shadow and sibling quads keep their own offsets.
        settings.x += place - offset;
        if (place + settings.charAdvance > box) settings.a = 0f;
    }

    @Override
    public @NotNull String getName() {
        return "scroll";
    }
}
