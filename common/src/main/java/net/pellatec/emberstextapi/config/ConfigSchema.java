package net.pellatec.emberstextapi.config;

import java.util.List;

/**
 * Logical map of EmberstextAPI's config entries per side.
 */
public final class ConfigSchema {

    public static final int SCHEMA_VERSION = 1;

    private static final List<ConfigEntry> CLIENT = List.of(
            ConfigEntry.bool("messages", "immersiveMessagesEnabled", true,
                    "Master toggle for immersive messages sent via commands/API."),
            ConfigEntry.intRange("messages", "maxMessageDuration", 0, 0, Integer.MAX_VALUE,
                    "Client cap on immersive message duration in ticks. 0 = unlimited."),
            ConfigEntry.intRange("messages", "maxActiveMessages", 0, 0, Integer.MAX_VALUE,
                    "Client cap on simultaneous active messages. 0 = unlimited."),
            ConfigEntry.intRange("messages", "maxQueueSize", 50, 0, 1000,
                    "Client cap on pending steps per queue channel. 0 = unlimited."),
            ConfigEntry.bool("effects", "reduceMotion", false,
                    "Disable all motion-category effects (wave, bounce, shake...). Accessibility."),
            ConfigEntry.stringList("effects", "perEffect", List.of(),
                    "Per-effect render overrides, entries like \"glitch=false\". Overrides perCategory."),
            ConfigEntry.stringList("effects", "perCategory", List.of(),
                    "Per-category render overrides, entries like \"DISTORTION=false\"."),
            ConfigEntry.intRange("effects", "maxNeonQuality", 3, 1, 3,
                    "Caps neon/glow radius to limit render cost. 1=fast (<=3px), 2=balanced (<=6px), 3=full (<=8px)."),
            ConfigEntry.bool("rendering", "sdfEnabled", true,
                    "Master toggle for SDF font rendering."),
            ConfigEntry.intRange("rendering", "textLayoutCacheSize", 256, 64, 2048,
                    "Max entries in the text layout LRU cache."),
            ConfigEntry.intRange("internal", "schemaVersion", SCHEMA_VERSION, 0, Integer.MAX_VALUE,
                    "Config schema version. Do not edit.")
    );

    private static final List<ConfigEntry> SERVER = List.of(
            ConfigEntry.string("playerMarkup", "mode", "ALL",
                    "Player markup access: ALL, PERMISSION (node-gated), or NONE (no player markup)."),
            ConfigEntry.intRange("playerMarkup", "requiredOpLevel", 0, 0, 4,
                    "Fallback OP level required for markup when no permission mod is installed."),
            ConfigEntry.bool("playerMarkup", "surfaceChat", true,
                    "Allow markup in chat messages."),
            ConfigEntry.bool("playerMarkup", "surfaceAnvil", true,
                    "Allow markup in anvil item names."),
            ConfigEntry.bool("playerMarkup", "surfaceSign", true,
                    "Allow markup on signs."),
            ConfigEntry.bool("playerMarkup", "surfaceBook", true,
                    "Allow markup in written books."),
            ConfigEntry.stringList("playerMarkup", "perEffect", List.of(),
                    "Per-effect player rules, entries like \"glitch=false\". Overrides perCategory."),
            ConfigEntry.stringList("playerMarkup", "perCategory", List.of(),
                    "Per-category player rules, entries like \"SOUND=false\"."),
            ConfigEntry.bool("playerMarkup", "notifyOnStrip", true,
                    "Tell a player in chat when their markup was stripped."),
            ConfigEntry.intRange("apiMessages", "maxDuration", 1200, 0, 72000,
                    "Server cap on API/command message duration in ticks. 0 = unlimited."),
            ConfigEntry.intRange("apiMessages", "maxActiveMessages", 10, 0, 100,
                    "Server cap on simultaneous API messages per player. 0 = unlimited."),
            ConfigEntry.intRange("apiMessages", "maxQueueSize", 50, 0, 1000,
                    "Max pending steps per queue channel. 0 = unlimited."),
            ConfigEntry.stringList("apiMessages", "allowedEffects", List.of(),
                    "If non-empty, only these effects survive in API/command messages."),
            ConfigEntry.intRange("anvil", "nameMaxLength", 50, 1, Integer.MAX_VALUE,
                    "Max characters when renaming an item in an anvil. Vanilla default is 50."),
            ConfigEntry.intRange("internal", "schemaVersion", SCHEMA_VERSION, 0, Integer.MAX_VALUE,
                    "Config schema version. Do not edit.")
    );

    private ConfigSchema() {}

    public static List<ConfigEntry> entries(ConfigSide side) {
        return side == ConfigSide.CLIENT ? CLIENT : SERVER;
    }

    public static ConfigEntry entry(ConfigSide side, String key) {
        for (ConfigEntry e : entries(side)) {
            if (e.key().equals(key)) return e;
        }
        return null;
    }
}
