package net.pellatec.emberstextapi.integration.ftbquests;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamDef;
import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;
import net.pellatec.emberstextapi.immersivemessages.effects.preset.PresetDefinition;
import net.pellatec.emberstextapi.immersivemessages.effects.preset.PresetRegistry;

/**
 * Loads a {@link PresetDefinition} into a fresh list of {@link EffectEntry}s, ready to drop into
 * the Composer's state list. Each {@link PresetDefinition.EffectEntry} becomes one composer entry:
 * its {@code type} resolves through {@link EffectRegistry#getSchema} to a {@link
 * ParamSchema}, which then builds the {@link EffectEntry} with the preset's params seeded in.
 *
 * <p>Skips preset entries whose effects aren't registered, rather than crashing the Composer.
 */
public final class PresetApplier {
    private PresetApplier() {}

    /** Build a fresh list of {@link EffectEntry}s for the named preset, or empty if the name isn't known. */
    public static List<EffectEntry> expand(String presetName) {
        PresetDefinition def = PresetRegistry.get(presetName);
        // An unknown name returns an immutable empty list. A known preset returns a new mutable
        // list.
        if (def == null) return List.of();

        List<EffectEntry> out = new ArrayList<>();
        for (PresetDefinition.EffectEntry pe : def.getEffects()) {
            ParamSchema schema = EffectRegistry.getSchema(pe.type());
            if (schema == null) continue; // preset references an unregistered effect — skip

            // Named by the schema's effectName(), not the preset's type string. The tag then
            // matches the names SupportedEffects lists.
            EffectEntry entry = new EffectEntry(schema.effectName(), schema);
            // Override the schema defaults with the preset's params, coerced to the right Java type
            // for each ParamDef's kind.
            for (Map.Entry<String, Object> kv : pe.params().entrySet()) {
                String key = kv.getKey();
                Object raw = kv.getValue();
                // A key may be the canonical name or any alias. The value is always stored under
                // the canonical name.
                ParamDef<?> paramDef = schema.defs().stream()
                        .filter(d -> d.canonical().equals(key) || d.aliases().contains(key))
                        .findFirst()
                        .orElse(null);
                if (paramDef == null) continue; // unknown param — silently drop
                try {
                    Object typed = switch (paramDef.kind()) {
                        // A non-numeric value gives null, which keeps the seeded default.
                        case FLOAT -> raw instanceof Number n ? n.floatValue() : null;
                        case INT -> raw instanceof Number n ? n.intValue() : null;
                        case BOOL -> raw instanceof Boolean b ? b
                                : Boolean.parseBoolean(raw.toString());
                        case STR, COLOR, ENUM, FONT -> raw.toString();
                    };
                    // If two keys map to the same parameter, the one iterated later wins.
                    if (typed != null) entry.set(paramDef.canonical(), typed);
                } catch (Exception ignored) {
                    // Coercion failed — leave the schema default in place
                }
            }
            out.add(entry);
        }
        return out;
    }
}
