package net.pellatec.emberstextapi.immersivemessages.effects.sound;

import net.pellatec.emberstextapi.immersivemessages.effects.params.Params;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ValidationHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Sound specification used by ImmersiveMessages.
 *
 * <p>Supports named presets (e.g., {@code click}) and full sound resource IDs
 * (e.g., {@code minecraft:ui.button.click}).
 */
public record SoundSpec(String id, float volume, float pitch) {

    /**
     * Parse a sound spec from grouped Params.
     *
     * <p>Accepted keys:
     * <ul>
     *   <li><code>sound</code> (String): preset name or full resource ID (required when using this effect)</li>
     *   <li><code>vol</code> / <code>volume</code> (float, default 0.5)</li>
     *   <li><code>pitch</code> (float, default 1.0)</li>
     * </ul>
     *
     * @param params     grouped parameters under the sound effect
     * @param effectName effect name for friendly warnings
     * @return SoundSpec, or null when not configured
     */
    @Nullable
    public static SoundSpec parse(Params params, String effectName) {
        String raw = params.getString("sound").orElse(null);
        // A missing or empty value, or "off" in any case, means no sound, so the caller gets null
        // rather than a spec.
        if (raw == null || raw.isEmpty() || "off".equalsIgnoreCase(raw)) return null;
        String id = SoundPresets.resolve(raw);
        // "vol" wins over "volume" when both are given; with neither, volume is 0.5.
        float vol = params.getDouble("vol").or(() -> params.getDouble("volume"))
                .map(Number::floatValue)
                .orElse(0.5f);
        // Out-of-range values are clamped, not rejected: volume to 0–2, pitch to 0.5–2. The effect
        // name and key identify the warning.
        vol = ValidationHelper.clamp(effectName, "vol", vol, 0.0f, 2.0f);
        float pitch = params.getDouble("pitch").map(Number::floatValue).orElse(1.0f);
        pitch = ValidationHelper.clamp(effectName, "pitch", pitch, 0.5f, 2.0f);
        return new SoundSpec(id, vol, pitch);
    }

    /**
     * Create a spec directly from a preset/resource and values.
     */
    @Nullable
    public static SoundSpec from(@Nullable String rawId, float volume, float pitch) {
        // Unlike parse, volume and pitch are stored exactly as given, with no clamping.
        if (rawId == null || rawId.isEmpty() || "off".equalsIgnoreCase(rawId)) return null;
        return new SoundSpec(SoundPresets.resolve(rawId), volume, pitch);
    }
}
