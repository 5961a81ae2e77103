package net.pellatec.emberstextapi.integration.ftbquests;

import java.util.SortedMap;
import java.util.TreeMap;

import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;

/**
 * The set of effect tags exposed by the EmbersTextAPI Composer.
 *
 * <p>Iterates the live {@link EffectRegistry}, so whatever effects EmbersTextAPI has actually
 * registered are the ones surfaced. Sorted by effect name for a stable, scannable menu.
 */
public final class SupportedEffects {
    private SupportedEffects() {}

    /** Effect name → backing {@link ParamSchema}, alphabetically sorted. */
    public static SortedMap<String, ParamSchema> all() {
        // TreeMap sorts names in natural String order, which is case-sensitive.
        SortedMap<String, ParamSchema> out = new TreeMap<>();
        for (String name : EffectRegistry.registeredNames()) {
            ParamSchema schema = EffectRegistry.getSchema(name);
            if (schema == null) continue;
            // If several registry keys share one effect name, keep the first schema.
            out.putIfAbsent(schema.effectName(), schema);
        }
        return out;
    }
}
