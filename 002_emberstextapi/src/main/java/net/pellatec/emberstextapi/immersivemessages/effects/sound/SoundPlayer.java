package net.pellatec.emberstextapi.immersivemessages.effects.sound;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays a {@link SoundSpec} via {@code SoundManager.play(SimpleSoundInstance.forUI(...))}.
 *
 * <p>Sound ids follow the standard {@code namespace:path} convention; an unparseable
 * id is logged at DEBUG level and skipped.
 *
 * <p>Sound is suppressed while {@code Minecraft.getInstance().isPaused()} is true.
 */
public final class SoundPlayer {

    private static final Logger LOGGER = LoggerFactory.getLogger(SoundPlayer.class);

    private SoundPlayer() {}

    /**
     * Play the given sound spec, if {@code spec} is non-null and not disabled by
     * a paused-game state.
     *
     * @param spec the sound to play, or {@code null} for no-op
     * @return {@code true} if a sound instance was actually scheduled, {@code false}
     *     on no-op, paused state or failure
     */
    public static boolean play(SoundSpec spec) {
        if (spec == null) {
            return false;
        }
        // Any exception from lookup or playback is caught and logged at WARN, so a failed cue
        // never propagates to the caller.
        try {
            Minecraft mc = Minecraft.getInstance();
            // This is checked before the pause test, so playback is never attempted without a
            // sound manager.
            if (mc.getSoundManager() == null) {
                return false;
            }
            if (mc.isPaused()) {
                // Avoid stacking sound cues while the player is in pause menu.
                return false;
            }
            // tryParse returns null rather than throwing on a malformed id.
            Identifier id = Identifier.tryParse(spec.id());
            if (id == null) {
                LOGGER.debug("Invalid sound id '{}'", spec.id());
                return false;
            }
            SoundEvent event = SoundEvent.createVariableRangeEvent(id);
            // forUI takes pitch before volume. Swapping the spec accessors would swap their
            // meaning.
            SimpleSoundInstance inst = SimpleSoundInstance.forUI(event, spec.pitch(), spec.volume());
            mc.getSoundManager().play(inst);
            return true;
        } catch (Exception e) {
            LOGGER.warn("Failed to play sound '{}': {}", spec.id(), e.getMessage());
            return false;
        }
    }
}
