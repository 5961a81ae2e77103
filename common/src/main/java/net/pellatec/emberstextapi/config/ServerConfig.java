package net.pellatec.emberstextapi.config;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Typed facade over the server config; it resolves everything by schema key.
 * Covers player-markup access and trusted API message limits.
 */
public final class ServerConfig {

    /**
     * Every getter reads by a section.name key that must match a server entry in ConfigSchema
     * exactly.
     */
    private final ConfigValues v;

    public ServerConfig(ConfigValues values) {
        this.v = values;
    }

    // ── Player markup access ─────────────────────────────

    /** ALL / PERMISSION / NONE. */
    public String markupMode() { return v.getString("playerMarkup.mode").toUpperCase(Locale.ROOT); }

    /**
     * The schema limits this to 0..4, with a default of 0.
     */
    public int requiredOpLevel() { return v.getInt("playerMarkup.requiredOpLevel"); }

    public boolean surfaceChat() { return v.getBool("playerMarkup.surfaceChat"); }
    public boolean surfaceAnvil() { return v.getBool("playerMarkup.surfaceAnvil"); }
    public boolean surfaceSign() { return v.getBool("playerMarkup.surfaceSign"); }
    public boolean surfaceBook() { return v.getBool("playerMarkup.surfaceBook"); }

    /** Raw per-effect player rules ("glitch=false"). */
    public Map<String, Boolean> perEffect() { return v.getBoolMap("playerMarkup.perEffect"); }
    /**
     * An entry in perEffect overrides the perCategory rule for the same effect.
     */
    public Map<String, Boolean> perCategory() { return v.getBoolMap("playerMarkup.perCategory"); }

    public boolean notifyOnStrip() { return v.getBool("playerMarkup.notifyOnStrip"); }

    // ── Trusted API message limits ──

    public int apiMaxDuration() { return v.getInt("apiMessages.maxDuration"); }
    /**
     * As with apiMaxDuration, 0 means unlimited. The defaults are 10 and 50.
     */
    public int apiMaxActiveMessages() { return v.getInt("apiMessages.maxActiveMessages"); }
    public int apiMaxQueueSize() { return v.getInt("apiMessages.maxQueueSize"); }
    /**
     * An empty list means there is no allow-list, so every effect survives.
     */
    public List<String> apiAllowedEffects() { return v.getStringList("apiMessages.allowedEffects"); }
}
