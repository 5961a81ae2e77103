/*
 * Maps effect names to one-sentence descriptions held in a static, unmodifiable map, read only
 * through get. The lookup ignores case and returns an empty string for a null or unknown name, so
 * callers never receive null.
 */
package net.pellatec.emberstextapi.integration.ftbquests;

import java.util.Map;

/**
 * One-line, user-facing descriptions for each effect, keyed by effect name. Kept out of {@link
 * net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema}, which models typed
 * parameters rather than prose.
 */
public final class EffectDescriptions {
    private EffectDescriptions() {}

    /**
     * Map.ofEntries throws during class initialization if two entries share a key. Every key is
     * lowercase, which get relies on: an entry added with uppercase letters could never be found.
     */
    private static final Map<String, String> DESCRIPTIONS = Map.ofEntries(
            Map.entry("gradient", "Blends text between two colors along its length."),
            Map.entry("rainbow", "Cycles every character through the color spectrum."),
            Map.entry("color", "Tints the text a single solid color."),
            Map.entry("pulse", "Fades the text brightness in and out."),
            Map.entry("fade", "Eases the text alpha from transparent to opaque."),
            Map.entry("wave", "Vertical sine-wave motion across the characters."),
            Map.entry("bounce", "Makes characters hop up and settle back down."),
            Map.entry("swing", "Tilts the text back and forth like a sway."),
            Map.entry("turbulence", "Jittery noise-driven displacement per character."),
            Map.entry("shake", "Rapid random shaking of each character."),
            Map.entry("circle", "Orbits characters around a small circular path."),
            Map.entry("wiggle", "Gentle horizontal wiggle across the text."),
            Map.entry("pendulum", "Swings the whole line like a hanging pendulum."),
            Map.entry("glitch", "Random digital glitch flicker and offset."),
            Map.entry("glow", "Soft neon glow halo around the text."),
            Map.entry("shadow", "Adds an offset drop shadow behind the text."),
            Map.entry("scroll", "Scrolls the text horizontally over time."),
            Map.entry("outline", "Draws a colored outline around each character."),
            Map.entry("typewriter", "Reveals characters one at a time."),
            Map.entry("obfuscate", "Scrambles characters with random glyphs."),
            Map.entry("font", "Picks a font face and toggles bold, italic, underline, and strikethrough."));

    public static String get(String name) {
        // Without this guard, calling toLowerCase on a null name would throw a
        // NullPointerException.
        if (name == null) return "";
        // For example, get("Wave") looks up "wave" and returns the sine-wave sentence, while
        // get("sparkle") returns "".
        return DESCRIPTIONS.getOrDefault(name.toLowerCase(), "");
    }
}
