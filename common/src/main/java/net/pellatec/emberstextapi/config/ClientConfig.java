package net.pellatec.emberstextapi.config;

import java.util.Map;

/**
 * Typed facade over the client config; like {@link ServerConfig} it resolves everything by schema key.
 */
public final class ClientConfig {

    private final ConfigValues v;
    // Read for every glyph's every effect, so parsed once; a reload makes a new ClientConfig.
    private final Map<String, Boolean> perEffect;
    private final Map<String, Boolean> perCategory;

    public ClientConfig(ConfigValues values) {
        this.v = values;
        this.perEffect = values.getBoolMap("effects.perEffect");
        this.perCategory = values.getBoolMap("effects.perCategory");
    }

    /** Master toggle for immersive messages; while off the client takes none. */
    public boolean immersiveMessagesEnabled() { return v.getBool("messages.immersiveMessagesEnabled"); }

    /** The longest a message may show, in ticks; 0 = unlimited. */
    public int maxMessageDuration() { return v.getInt("messages.maxMessageDuration"); }

    /** The most messages shown at once; 0 = unlimited. */
    public int maxActiveMessages() { return v.getInt("messages.maxActiveMessages"); }

    /** The most steps waiting in one queue channel; 0 = unlimited. */
    public int maxQueueSize() { return v.getInt("messages.maxQueueSize"); }

    /** Turns every motion-category effect off. */
    public boolean reduceMotion() { return v.getBool("effects.reduceMotion"); }

    /** Per-effect render overrides ("wave=false"), keyed by lowercase effect name. */
    public Map<String, Boolean> perEffect() { return perEffect; }

    /** Per-category render overrides ("motion=false"), keyed by lowercase category name. */
    public Map<String, Boolean> perCategory() { return perCategory; }

    /** 1 = fast, 2 = balanced, 3 = full neon/glow radius. */
    public int maxNeonQuality() { return v.getInt("effects.maxNeonQuality"); }
}
