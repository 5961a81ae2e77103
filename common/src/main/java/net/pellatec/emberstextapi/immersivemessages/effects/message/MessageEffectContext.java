package net.pellatec.emberstextapi.immersivemessages.effects.message;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * What the message effects read and change while one message is drawn in one frame: its age, size
 * and length, the graphics whose pose places it, and its alpha.
 */
public final class MessageEffectContext {
    /** The graphics the message is drawn with; effects move it through {@code pose()}. */
    public final GuiGraphicsExtractor graphics;
    /** Seconds since the message was shown. */
    public final float elapsedSeconds;
    /** The message's size in pixels. */
    public final float messageWidth, messageHeight;
    /** The seconds the message shows for; 0 when it shows until it is closed. */
    public final float totalDurationSeconds;
    private float alpha = 1.0F;

    public MessageEffectContext(GuiGraphicsExtractor graphics, float elapsedSeconds, float messageWidth,
            float messageHeight, float totalDurationSeconds) {
        this.graphics = graphics;
        this.elapsedSeconds = elapsedSeconds;
        this.messageWidth = messageWidth;
        this.messageHeight = messageHeight;
        this.totalDurationSeconds = totalDurationSeconds;
    }

    /** Whether the message ends by itself. */
    public boolean hasFiniteDuration() {
        return totalDurationSeconds > 0.0F;
    }

    /** Seconds until the message ends. */
    public float remainingSeconds() {
        return totalDurationSeconds - elapsedSeconds;
    }

    /** Scales the message's alpha; effects that fade multiply in turn. */
    public void multiplyAlpha(float factor) {
        alpha *= factor;
    }

    /** The message's alpha after the effects, 0 to 1. */
    public float alpha() {
        return alpha;
    }
}
