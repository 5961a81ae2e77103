package net.pellatec.emberstextapi.integration.ftbquests;

import java.util.LinkedHashMap;
import java.util.Map;

import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamDef;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;

/**
 * Live Composer state for one effect: its schema plus the user's parameter values.
 *
 * <p>Values are seeded from schema defaults. <em>What counts as a set parameter</em> is decided at
 * compose time by comparing each stored value against the {@link
 * net.pellatec.emberstextapi.immersivemessages.effects.params.ParamDef#defaultValue()}: unset
 * optional parameters write nothing, and a parameter set back to its default also writes nothing,
 * so the emitted tag stays minimal.
 */
public final class EffectEntry {
    private final String name;
    private final ParamSchema schema;
    /**
     * Keyed by canonical parameter name. Output order comes from the schema's defs, not from this
     * map's order.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public EffectEntry(String name, ParamSchema schema) {
        this.name = name;
        this.schema = schema;
        for (ParamDef<?> def : schema.defs()) {
            // Only non-null defaults are seeded. A parameter without a default has no key until
            // set(), and value() returns null for it.
            if (def.defaultValue() != null) values.put(def.canonical(), def.defaultValue());
        }
    }

    public String name() { return name; }

    public ParamSchema schema() { return schema; }

    /**
     * Returns null for a parameter that has no default and was never set. MarkupWriter skips such
     * parameters.
     */
    public Object value(String canonical) { return values.get(canonical); }

    /** Stores the value for a parameter, replacing any previous one. */
    public void set(String canonical, Object value) { values.put(canonical, value); }
}
