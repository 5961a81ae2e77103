/*
 * Resolves an effect's raw params against its schema into one map keyed by canonical name. For
 * each definition in declared order, create picks the key the caller used, then coerces and clamps
 * the value, or takes the default when the key is absent. The typed getters read and cast entries
 * from that map. Unknown keys are reported only for TypedParams input.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.params;

import java.util.HashMap;
import java.util.Map;

import net.pellatec.emberstextapi.immersivemessages.util.ColorParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-effect typed view of caller-supplied params, merged with schema defaults at
 * construction. Reads are O(1). Unknown caller keys of {@link TypedParams} are warned
 * about and ignored.
 */
public final class Bound {
    private static final Logger LOGGER = LoggerFactory.getLogger(Bound.class);

    private final ParamSchema schema;
    /**
     * Holds one entry per definition, under its canonical name only; reading through an alias
     * returns null, which f, i and bool unbox into a NullPointerException.
     */
    private final Map<String, Object> values;
    private final Params raw;

    private Bound(ParamSchema schema, Map<String, Object> values, Params raw) {
        this.schema = schema;
        this.values = values;
        this.raw = raw;
    }

    static Bound create(ParamSchema schema, Map<String, ParamDef<?>> byName, Params raw) {
        Map<String, Object> values = new HashMap<>();

        for (ParamDef<?> d : schema.defs()) {
            // The canonical name wins over aliases, and aliases are tried in declared order: for
            // frequency with both "freq" and "f" supplied, "freq" is used.
            String effectiveKey = null;
            if (raw.has(d.canonical())) effectiveKey = d.canonical();
            else {
                for (String a : d.aliases()) {
                    if (raw.has(a)) { effectiveKey = a; break; }
                }
            }
            // A definition with no matching key takes its schema default, which is null for
            // colors.
            Object value = (effectiveKey == null) ? d.defaultValue() : coerce(schema.effectName(), d, effectiveKey, raw);
            values.put(d.canonical(), value);
        }

        if (raw instanceof TypedParams tp) {
            for (String key : tp.getRawParams().keySet()) {
                // byName contains aliases as well as canonical names, so a key like "amp" is not
                // reported.
                if (!byName.containsKey(key)) {
                    LOGGER.warn("Effect '{}': unknown param '{}' ignored", schema.effectName(), key);
                }
            }
        }

        return new Bound(schema, values, raw);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object coerce(String effectName, ParamDef<?> d, String key, Params raw) {
        return switch (d.kind()) {
            // A key that is present but has no numeric value falls back to the default before
            // clamping.
            case FLOAT -> {
                float v = (float) raw.getDouble(key).map(Number::floatValue)
                        .orElseGet(() -> ((Number) d.defaultValue()).floatValue());
                yield clamp(effectName, d, v);
            }
            case INT -> {
                // INT values pass through the float clamp and are cast back; with bounds 0..5, an
                // input of 7 becomes 5.
                int v = (int) raw.getDouble(key).map(Number::intValue)
                        .orElseGet(() -> ((Number) d.defaultValue()).intValue());
                yield (int) clamp(effectName, d, v);
            }
            case BOOL -> raw.getBoolean(key).orElseGet(() -> (Boolean) d.defaultValue());
            case STR, FONT -> raw.getString(key).orElseGet(() -> (String) d.defaultValue());
            case ENUM -> raw.getString(key)
                    .map(s -> parseEnum(effectName, d, s))
                    .orElse(d.defaultValue());
            // A missing or unparsable color string stores null, which has() then reports as false.
            case COLOR -> raw.getString(key)
                    .flatMap(ColorParser::parseToRgbFloats)
                    .orElse(null);
        };
    }

    private static float clamp(String effectName, ParamDef<?> d, float v) {
        // Bounds of 0 and 0 mean unbounded, so the value passes through without a warning.
        if (d.min() == 0f && d.max() == 0f) return v;
        if (v < d.min()) {
            LOGGER.warn("Effect '{}': param '{}' value {} below minimum, using {}",
                    effectName, d.canonical(), v, d.min());
            return d.min();
        }
        if (v > d.max()) {
            LOGGER.warn("Effect '{}': param '{}' value {} above maximum, using {}",
                    effectName, d.canonical(), v, d.max());
            return d.max();
        }
        return v;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object parseEnum(String effectName, ParamDef<?> d, String raw) {
        try {
            // Matching is case-insensitive through upper-casing, so "center" resolves to CENTER.
            // Any other name logs a warning and falls back to the default.
            return Enum.valueOf((Class) d.enumType(), raw.toUpperCase());
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Effect '{}': param '{}' value '{}' invalid, using default {}",
                    effectName, d.canonical(), raw, d.defaultValue());
            return d.defaultValue();
        }
    }

    public float f(@NotNull String canonical) { return ((Number) values.get(canonical)).floatValue(); }

    public int i(@NotNull String canonical) { return ((Number) values.get(canonical)).intValue(); }

    public boolean bool(@NotNull String canonical) { return (Boolean) values.get(canonical); }

    public @Nullable String str(@NotNull String canonical) { return (String) values.get(canonical); }

    @SuppressWarnings("unchecked")
    public @Nullable <E extends Enum<E>> E en(@NotNull String canonical) { return (E) values.get(canonical); }

    public @Nullable float[] color(@NotNull String canonical) { return (float[]) values.get(canonical); }

    /** True iff {@code canonical} resolved to a non-null value (e.g. color param absent but not defaulted). */
    public boolean has(@NotNull String canonical) { return values.get(canonical) != null; }

    /**
     * Returns the params as the caller gave them, before merging. Callers can use it to tell an
     * explicit value from a default.
     */
    public @NotNull Params raw() { return raw; }
}
