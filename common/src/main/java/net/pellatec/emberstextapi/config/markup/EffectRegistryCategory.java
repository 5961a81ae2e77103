package net.pellatec.emberstextapi.config.markup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registry hook for categories of third-party effects. */
public final class EffectRegistryCategory {
    private static final Map<String, EffectCategory> REGISTERED = new ConcurrentHashMap<>();
    private EffectRegistryCategory() {}

    /** Registry-declared category wins over the built-in fallback. */
    public static void put(String effectName, EffectCategory category) {
        REGISTERED.put(effectName.toLowerCase(), category);
    }

    /**
     * Expects a lowercased name, since put lowercases keys; a null name throws, because
     * ConcurrentHashMap rejects null keys.
     */
    public static EffectCategory lookup(String effectName) { return REGISTERED.get(effectName); }
}
