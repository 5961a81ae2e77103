package net.pellatec.emberstextapi.immersivemessages.effects.preset;

import java.util.List;
import java.util.Map;

/**
 * A named chain of effects that one tag stands for, outermost first.
 */
public final class PresetDefinition {
    private final List<EffectEntry> effects;

    public PresetDefinition(List<EffectEntry> effects) {
        this.effects = List.copyOf(effects);
    }

    /** The effects, outermost first. */
    public List<EffectEntry> getEffects() {
        return effects;
    }

    /** One effect of the chain: its registered type and its params by name. */
    public record EffectEntry(String type, Map<String, Object> params) {
    }
}
