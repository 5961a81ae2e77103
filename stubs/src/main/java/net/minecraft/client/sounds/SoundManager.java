// Stand-in for Minecraft's SoundManager: plays nothing aloud but keeps each sound it was asked to play.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Plays sounds. The stand-in game has no audio, so each sound is kept in order for the game to print. */
public class SoundManager {
    private final List<SimpleSoundInstance> played = new ArrayList<>();

    /** Plays {@code sound}. */
    public void play(SimpleSoundInstance sound) {
        played.add(sound);
    }

    /** The sounds played since the last call, in order. */
    public List<SimpleSoundInstance> takePlayed() {
        List<SimpleSoundInstance> out = List.copyOf(played);
        played.clear();
        return out;
    }
}
