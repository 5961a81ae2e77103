package net.pellatec.emberstextapi.immersivemessages.effects.params;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.pellatec.emberstextapi.immersivemessages.util.ColorParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolved, typed parameter values for one effect instance. Built once by
 * {@link ParamSchema#bind(net.pellatec.emberstextapi.immersivemessages.effects.params.Params)}
 * and read in effect constructors via {@link #f}, {@link #i},
 * {@link #bool}, {@link #str}, {@link #color}, {@link #en}.
 *
 * <p><strong>Lenient:</strong> a bad or unknown value falls back with a warning instead of failing.
 * Each problem (out-of-range clamp, invalid enum, unknown name) yields a {@code WARN} once per
 * (effect, problem) per session; duplicates are not logged.
 */
public final class Bound {

    private static final Logger LOGGER = LoggerFactory.getLogger(Bound.class);
    /**
     * One entry per distinct warning key, kept for the whole JVM and never cleared. A concurrent
     * set makes add() atomic, so only one caller logs each key.
     */
    private static final Set<String> WARNED = ConcurrentHashMap.newKeySet();
    private static final String SYNTAX_HINT = "Check the tag against the current docs at https://docs.example, param names change between versions";

    private final ParamSchema schema;
    private final Map<String, Object> values;
    private final Params raw;

    private Bound(ParamSchema schema, Map<String, Object> values, Params raw) {
        this.schema = schema;
        this.values = values;
        this.raw = raw;
    }

    /**
     * Every declared def gets an entry in values, using its default when absent. Getters therefore
     * only miss for names the schema never declared.
     */
    static Bound create(ParamSchema schema, Map<String, ParamDef<?>> byName, Params raw) {
        Map<String, Object> values = new HashMap<>();

        // Resolve every defined param: canonical key, then in-order alias fallback, then coerce
        // or fall back to the default.
        for (ParamDef<?> def : schema.defs()) {
            String hit = null;
            // The canonical name wins over aliases. Aliases are tried in declaration order, and
            // the first present one is used.
            if (raw.has(def.canonical())) {
                hit = def.canonical();
            } else {
                for (String alias : def.aliases()) {
                    if (raw.has(alias)) { hit = alias; break; }
                }
            }
            // Values are stored under the canonical name only, so effects must read by canonical
            // name, never by alias.
            Object value = hit == null ? def.defaultValue() : coerce(schema.effectName(), def, hit, raw);
            values.put(def.canonical(), value);
        }

        // Warn on any key the schema didn't declare. Only TypedParams can enumerate keys.
        if (raw instanceof TypedParams typed) {
            for (String key : typed.getRawParams().keySet()) {
                // byName holds aliases too, so an alias is never reported as unknown. The effect
                // name in the key keeps the same stray key in two effects logging separately.
                if (!byName.containsKey(key)) {
                    warnOnce(schema.effectName() + ":" + key,
                            "Effect '{}': unknown param '{}' ignored. {}", schema.effectName(), key, SYNTAX_HINT);
                }
            }
        }
        return new Bound(schema, values, raw);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object coerce(String effectName, ParamDef<?> def, String key, Params raw) {
        switch (def.kind()) {
            case FLOAT: {
                // A present but non-numeric value falls back to the default, which is then
                // range-checked like any other value.
                float v = raw.getDouble(key).map(Number::floatValue)
                        .orElseGet(() -> ((Number) def.defaultValue()).floatValue());
                return clamp(effectName, def, v);
            }
            case INT: {
                // Ints are read as doubles and truncated, so 2.9 becomes 2. They are clamped as
                // floats and cast back.
                int v = raw.getDouble(key).map(Number::intValue)
                        .orElseGet(() -> ((Number) def.defaultValue()).intValue());
                return (int) clamp(effectName, def, v);
            }
            case BOOL:
                return raw.getBoolean(key).orElseGet(() -> (Boolean) def.defaultValue());
            case STR:
            case FONT:
                return raw.getString(key).orElseGet(() -> (String) def.defaultValue());
            case ENUM:
                // Upper-casing before lookup makes "left" match LEFT. An absent key returns the
                // default without a warning.
                return raw.getString(key).map(s -> parseEnum(effectName, def, s)).orElse(def.defaultValue());
            case COLOR:
                // An unparseable color gives null rather than a default. A color's declared
                // default is always null anyway.
                return raw.getString(key).flatMap(ColorParser::parseToRgbFloats).orElse(null);
            default:
                throw new MatchException(null, null);
        }
    }

    private static float clamp(String effectName, ParamDef<?> def, float v) {
        // A no-range numeric (min == max == 0) is left unconstrained.
        if (def.min() == 0f && def.max() == 0f) return v;
        // Example: bounce amplitude 250 with range 0..200 gives 200 and one warning. Min and max
        // use separate keys, so each logs once.
        if (v < def.min()) {
            warnOnce(effectName + ":" + def.canonical() + ":min",
                    "Effect '{}': param '{}' value {} below minimum, using {}",
                    effectName, def.canonical(), v, def.min());
            return def.min();
        }
        if (v > def.max()) {
            warnOnce(effectName + ":" + def.canonical() + ":max",
                    "Effect '{}': param '{}' value {} above maximum, using {}",
                    effectName, def.canonical(), v, def.max());
            return def.max();
        }
        return v;
    }

    private static Object parseEnum(String effectName, ParamDef<?> def, String raw) {
        try {
            // An unknown constant makes valueOf throw IllegalArgumentException, which is handled
            // below.
            return Enum.valueOf(def.enumType(), raw.toUpperCase());
        } catch (IllegalArgumentException e) {
            warnOnce(effectName + ":" + def.canonical() + ":enum",
                    "Effect '{}': param '{}' value '{}' invalid, using default {}. {}",
                    effectName, def.canonical(), raw, def.defaultValue(), SYNTAX_HINT);
            return def.defaultValue();
        }
    }

    private static void warnOnce(String key, String message, Object... args) {
        if (WARNED.add(key)) {
            LOGGER.warn(message, args);
        }
    }

    /** Float value by canonical name. Throws {@link NullPointerException} if {@code canonical} is not declared. */
    public float f(@NotNull String canonical) {
        return ((Number) values.get(canonical)).floatValue();
    }

    /** Integer value by canonical name. */
    public int i(@NotNull String canonical) {
        // INT values are stored as Integer, but any Number works here, so reading a FLOAT param as
        // int truncates it.
        return ((Number) values.get(canonical)).intValue();
    }

    /** Boolean value by canonical name. */
    public boolean bool(@NotNull String canonical) {
        // Unboxing throws NullPointerException for an undeclared name.
        return (Boolean) values.get(canonical);
    }

    /** String value by canonical name. May be null when the default is null. */
    public @Nullable String str(@NotNull String canonical) {
        return (String) values.get(canonical);
    }

    /** Enum value by canonical name. */
    @SuppressWarnings("unchecked")
    public @Nullable <E extends Enum<E>> E en(@NotNull String canonical) {
        return (E) values.get(canonical);
    }

    /** RGB float array for a COLOR param, or null if unset/invalid. */
    public @Nullable float[] color(@NotNull String canonical) {
        return (float[]) values.get(canonical);
    }

    /**
     * Whether the param resolved to a non-null value (default included).
     */
    public boolean has(@NotNull String canonical) {
        // False for a color that was unset or invalid, and for a string whose default is null.
        return values.get(canonical) != null;
    }

    /**
     * The raw, unresolved param bag, for cases the schema can't type.
     */
    public @NotNull Params raw() {
        return raw;
    }
}
