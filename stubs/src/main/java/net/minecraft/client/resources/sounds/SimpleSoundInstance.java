// Stand-in for Minecraft's SimpleSoundInstance: one playing of a sound with its volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * One playing of a sound.
 */
public class SimpleSoundInstance {
    private final Identifier id;
    private final float volume;
    private final float pitch;

    private SimpleSoundInstance(Identifier id, float volume, float pitch) {
        this.id = id;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** A sound of the interface, heard the same wherever the player stands. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.location(), volume, pitch);
    }

    public Identifier getIdentifier() {
        return id;
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }
}
