/*
 * Sorts effect names into broad groups such as motion or color, and parses a group name back from
 * text. A category registered through EffectRegistryCategory takes precedence over the fixed
 * table, and a name found in neither falls back to OTHER.
 */
package net.pellatec.emberstextapi.config.markup;

import java.util.Map;

public enum EffectCategory {
    MOTION, COLOR, DISTORTION, SOUND, OTHER;

    private static final Map<String, EffectCategory> BUILT_IN = Map.ofEntries(
        Map.entry("wave", MOTION), Map.entry("bounce", MOTION), Map.entry("swing", MOTION),
        Map.entry("shake", MOTION), Map.entry("circle", MOTION), Map.entry("wiggle", MOTION),
        Map.entry("pend", MOTION), Map.entry("pendulum", MOTION),
        Map.entry("turb", MOTION), Map.entry("turbulence", MOTION),
        Map.entry("rainbow", COLOR), Map.entry("gradient", COLOR), Map.entry("fade", COLOR),
        Map.entry("glitch", DISTORTION), Map.entry("matrix", DISTORTION), Map.entry("obfuscate", DISTORTION),
        Map.entry("sound", SOUND)
    );

    public static EffectCategory of(String effectName) {
        // Lowercases before both lookups because registered names are stored lowercased, and a
        // null name throws. Example: "Wave" with nothing registered misses the registry, then
        // finds "wave" in the table and gives MOTION.
        EffectCategory c = EffectRegistryCategory.lookup(effectName.toLowerCase());
        if (c != null) return c;
        return BUILT_IN.getOrDefault(effectName.toLowerCase(), OTHER);
    }

    /** Case-insensitive parse by name; returns null for unknown. */
    public static EffectCategory parse(String name) {
        for (EffectCategory c : values()) if (c.name().equalsIgnoreCase(name)) return c;
        return null;
    }
}
