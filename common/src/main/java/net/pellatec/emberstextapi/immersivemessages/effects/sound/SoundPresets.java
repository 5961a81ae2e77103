package net.pellatec.emberstextapi.immersivemessages.effects.sound;

import java.util.Map;

/**
 * Named sound presets for ImmersiveMessages.
 */
public final class SoundPresets {
    /**
     * Keys are lowercase because lookups are lowercased; Map.of throws at class load on a
     * duplicate key. "click" and "tick" deliberately share one sound.
     */
    private static final Map<String, String> ALIASES = Map.of(
            "click", "minecraft:ui.button.click",
            "whoosh", "minecraft:entity.player.attack.sweep",
            "static", "minecraft:block.note_block.snare",
            "magic", "minecraft:entity.experience_orb.pickup",
            "tick", "minecraft:ui.button.click",
            "pop", "minecraft:entity.item.pickup",
            "thud", "minecraft:block.wood.fall",
            "shatter", "minecraft:block.glass.break"
    );

    private SoundPresets() {
    }

    /**
     * Resolve a preset to a full resource ID, or return the input unchanged when it is not a preset.
     */
    public static String resolve(String input) {
        if (input == null) return null;
        // Preset names match in any case; anything not a preset, such as a full resource ID,
        // passes through unchanged.
        String alias = ALIASES.get(input.toLowerCase());
        return alias != null ? alias : input;
    }
}
