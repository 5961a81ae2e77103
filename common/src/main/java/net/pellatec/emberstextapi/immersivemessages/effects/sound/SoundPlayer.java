package net.pellatec.emberstextapi.immersivemessages.effects.sound;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays one-shot {@link SoundSpec}s for message effects via
 * {@link SimpleSoundInstance#forUI(SoundEvent, float, float)}.
 *
 * <p>Client-local and best-effort: a null spec, an invalid sound id, or a paused game simply
 * plays nothing.
 */
public final class SoundPlayer {

    private static final Logger LOGGER = LoggerFactory.getLogger(SoundPlayer.class);

    private SoundPlayer() {}

    // Global mute; while set, play() skips sounds.
    private static boolean muted;

    public static void setMuted(boolean m) {
        muted = m;
    }

    /**
     * Play one spec. Returns true if a sound was started or the player is muted, false otherwise.
     * Failures (a bad id, a sound system not ready, the game being paused) degrade to silence.
     */
    public static boolean play(SoundSpec spec) {
        if (spec == null) return false;
        // Reports true so a muted play counts as handled, not as a failure. Nothing is logged.
        if (muted) return true; // swallow quietly, no log spam
        try {
            Minecraft mc = Minecraft.getInstance();
            // With no sound manager there is nothing to play into, so this returns false.
            if (mc.getSoundManager() == null) return false;
            // Stay silent while paused.
            if (mc.isPaused()) return false;
            // tryParse gives null for a malformed id instead of throwing. That case is logged only
            // at debug.
            Identifier id = Identifier.tryParse(spec.id());
            if (id == null) {
                LOGGER.debug("Invalid sound id '{}'", spec.id());
                return false;
            }
            SoundEvent event = SoundEvent.createVariableRangeEvent(id);
            // forUI takes pitch before volume, in that order.
            SimpleSoundInstance inst = SimpleSoundInstance.forUI(event, spec.pitch(), spec.volume());
            mc.getSoundManager().play(inst);
            return true;
        } catch (Exception e) {
            LOGGER.warn("Failed to play sound '{}': {}", spec.id(), e.getMessage());
            return false;
        }
    }
}
