package net.pellatec.emberstextapi.config;

import java.util.Map;

/**
 * Typed facade over the client config; like {@link ServerConfig} it resolves everything by schema key.
 */
public final class ClientConfig {

    private final ConfigValues v;

    public ClientConfig(ConfigValues values) {
        this.v = values;
    }

    /** Turns every motion-category effect off. */
    public boolean reduceMotion() { return v.getBool("effects.reduceMotion"); }

    /** Per-effect render overrides ("wave=false"), keyed by lowercase effect name. */
    public Map<String, Boolean> perEffect() { return v.getBoolMap("effects.perEffect"); }

    /** Per-category render overrides ("motion=false"), keyed by lowercase category name. */
    public Map<String, Boolean> perCategory() { return v.getBoolMap("effects.perCategory"); }

    /** 1 = fast, 2 = balanced, 3 = full neon/glow radius. */
    public int maxNeonQuality() { return v.getInt("effects.maxNeonQuality"); }
}
