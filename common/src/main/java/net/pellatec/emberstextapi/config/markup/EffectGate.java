package net.pellatec.emberstextapi.config.markup;

import java.util.Map;

import net.pellatec.emberstextapi.config.ClientConfig;

public final class EffectGate {
    private EffectGate() {}

    /** Single predicate. The OTHER bucket is NOT force-reduced; it is allowed unless
     *  explicitly disabled by name or by category. */
    public static boolean shouldRender(String effectName, ClientConfig config) {
        String name = effectName.toLowerCase();
        EffectCategory category = EffectCategory.of(name);

        // Reduce-motion is checked first, so an explicit per-effect true cannot re-enable a MOTION
        // effect.
        if (config.reduceMotion() && category == EffectCategory.MOTION) return false;

        Map<String, Boolean> perEffect = config.perEffect();
        if (perEffect.containsKey(name)) return perEffect.get(name);

        Map<String, Boolean> perCategory = config.perCategory();
        // Category keys are lowercased enum names, e.g. "motion".
        if (perCategory.containsKey(category.name().toLowerCase())) {
            return perCategory.get(category.name().toLowerCase());
        }
        return true;
    }
}
