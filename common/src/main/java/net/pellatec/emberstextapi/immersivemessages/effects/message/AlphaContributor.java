package net.pellatec.emberstextapi.immersivemessages.effects.message;

import org.jetbrains.annotations.NotNull;

/**
 * A message effect that fades the message by a factor.
 */
public interface AlphaContributor {

    /** The factor, 0 to 1, the message's alpha is multiplied by this frame. */
    float alphaMultiplier(@NotNull MessageEffectContext ctx);
}
