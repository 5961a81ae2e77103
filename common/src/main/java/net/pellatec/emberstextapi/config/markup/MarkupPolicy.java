/*
 * Holds a fixed decision about which markup effects a player may use and on which input surfaces.
 * The constructor copies the given collections and the surface getter returns a fresh copy, so
 * callers cannot change a built policy. Both checks return false whenever markup is disabled,
 * whatever the sets hold.
 */
package net.pellatec.emberstextapi.config.markup;

import java.util.EnumSet;
import java.util.Set;

public final class MarkupPolicy {
    private final boolean markupEnabled;
    private final boolean allowAllEffects;
    private final Set<String> allowedEffects;
    private final EnumSet<MarkupSurface> enabledSurfaces;

    public MarkupPolicy(boolean markupEnabled, boolean allowAllEffects,
                        Set<String> allowedEffects, EnumSet<MarkupSurface> enabledSurfaces) {
        this.markupEnabled = markupEnabled;
        this.allowAllEffects = allowAllEffects;
        // Set.copyOf rejects null elements and drops duplicates.
        this.allowedEffects = Set.copyOf(allowedEffects);
        this.enabledSurfaces = enabledSurfaces.isEmpty()
            ? EnumSet.noneOf(MarkupSurface.class) : EnumSet.copyOf(enabledSurfaces);
    }

    public static MarkupPolicy allowAll() {
        return new MarkupPolicy(true, true, Set.of(), EnumSet.allOf(MarkupSurface.class));
    }

    public static MarkupPolicy disabled() {
        return new MarkupPolicy(false, false, Set.of(), EnumSet.noneOf(MarkupSurface.class));
    }

    public boolean markupEnabled() { return markupEnabled; }
    public boolean allowAllEffects() { return allowAllEffects; }
    public Set<String> allowedEffects() { return allowedEffects; }
    public EnumSet<MarkupSurface> enabledSurfaces() {
        return enabledSurfaces.isEmpty() ? EnumSet.noneOf(MarkupSurface.class)
            : EnumSet.copyOf(enabledSurfaces);
    }

    public boolean isEffectAllowed(String effectName) {
        if (!markupEnabled) return false;
        // The query is lowercased, so names in allowedEffects must be stored lowercase to match;
        // when allowAllEffects is set, the set is not consulted.
        return allowAllEffects || allowedEffects.contains(effectName.toLowerCase());
    }

    public boolean isSurfaceEnabled(MarkupSurface surface) {
        return markupEnabled && enabledSurfaces.contains(surface);
    }
}
