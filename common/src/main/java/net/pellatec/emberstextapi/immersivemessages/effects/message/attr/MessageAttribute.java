package net.pellatec.emberstextapi.immersivemessages.effects.message.attr;

import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;

import org.jetbrains.annotations.NotNull;

/**
 * A tag that sets an option of the message it stands in, such as wrapping, rather than animating it.
 */
public interface MessageAttribute {

    /** Sets the option on {@code message}. */
    void apply(@NotNull ImmersiveMessage message);

    /** The tag name the attribute is made from. */
    @NotNull
    String getName();

    /** The tag body that makes this attribute again. */
    @NotNull
    String serialize();
}
