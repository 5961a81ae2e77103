package net.pellatec.emberstextapi.immersivemessages.effects;

import org.jetbrains.annotations.NotNull;

/**
 * A per-glyph text effect: the render path hands it each glyph's settings to change before the
 * glyph is drawn.
 */
public interface Effect {

    /** Changes the draw settings of one glyph. */
    void apply(@NotNull EffectSettings settings);

    /** The tag name the effect is registered and written under. */
    @NotNull
    String getName();
}
