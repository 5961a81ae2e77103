package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;

import org.jetbrains.annotations.NotNull;

/**
 * An effect on a whole immersive message: it moves the message's pose or changes its alpha each
 * frame, and may also change each glyph.
 */
public interface MessageEffect {

    /** The tag name the effect is made from. */
    @NotNull
    String getName();

    /** The tag body that makes this effect again: the name, then its params. */
    @NotNull
    String serialize();

    /** Changes the message's pose or alpha for this frame. */
    void apply(@NotNull MessageEffectContext ctx);

    /** Whether {@link #applyToChar} changes the glyphs. */
    default boolean perCharacter() {
        return false;
    }

    /** Changes one glyph of the message for this frame. */
    default void applyToChar(@NotNull EffectSettings settings, @NotNull MessageEffectContext ctx) {
    }

    /** What part of the message the effect moves. */
    default @NotNull EffectTarget target() {
        return EffectTarget.ALL;
    }
}
