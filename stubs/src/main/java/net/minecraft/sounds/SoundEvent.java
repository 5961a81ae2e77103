// Stand-in for Minecraft's SoundEvent: a sound by its id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * A sound the game can play, named by its id.
 */
public record SoundEvent(Identifier location) {

    /** The sound {@code id}, heard from any distance its volume reaches. */
    public static SoundEvent createVariableRangeEvent(Identifier id) {
        return new SoundEvent(id);
    }
}
