package net.pellatec.emberstextapi.immersivemessages.effects.params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * An effect's declared parameter list, built once on the effect's
 * {@code SCHEMA} static: {@code ParamSchema.of("bounce").f(...).i(...).bool(...).build()}.
 * {@link #bind} resolves a parsed {@link Params} to typed values, fills defaults,
 * clamps out-of-range numerics, and warns (once) on invalid/unknown values.
 */
public final class ParamSchema {

    private final String effectName;
    private final List<ParamDef<?>> defs;
    private final Map<String, ParamDef<?>> byName;

    private ParamSchema(String effectName, List<ParamDef<?>> defs, Map<String, ParamDef<?>> byName) {
        this.effectName = effectName;
        // Both collections are read-only views, so a bound schema cannot be changed through
        // defs().
        this.defs = Collections.unmodifiableList(defs);
        this.byName = Collections.unmodifiableMap(byName);
    }

    /** Start a schema for the named effect. */
    public static @NotNull Builder of(@NotNull String effectName) {
        return new Builder(effectName);
    }

    public @NotNull String effectName() {
        return effectName;
    }

    /** The declared params in declaration order. */
    public @NotNull List<ParamDef<?>> defs() {
        return defs;
    }

    /**
     * Resolve {@code raw} against this schema. See {@link Bound} for the lenient
     * warn-and-fallback behaviour.
     */
    public @NotNull Bound bind(@NotNull Params raw) {
        return Bound.create(this, byName, raw);
    }

    /**
     * Fluent schema builder. Add params in any order; aliases are alternate names for a param.
     * Terminate with {@link #build()}.
     */
    public static final class Builder {
        private final String effectName;
        private final List<ParamDef<?>> defs = new ArrayList<>();
        /**
         * Maps canonical names and aliases to their def. If a later param reuses a name, that name
         * maps to the later def.
         */
        private final Map<String, ParamDef<?>> byName = new LinkedHashMap<>();

        private Builder(String effectName) {
            this.effectName = effectName;
        }

        /** Float param with a range. Declare min == max == 0 to leave it unconstrained. */
        public Builder f(String canonical, float def, float min, float max, String desc, String... aliases) {
            // Ranges are checked only for FLOAT and INT. Other kinds pass 0, 0, which clamp treats
            // as unconstrained.
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.FLOAT,
                    def, min, max, null, desc));
        }

        /** Integer param with a range. Declare min == max == 0 to leave it unconstrained. */
        public Builder i(String canonical, int def, int min, int max, String desc, String... aliases) {
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.INT,
                    def, min, max, null, desc));
        }

        public Builder bool(String canonical, boolean def, String desc, String... aliases) {
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.BOOL,
                    def, 0f, 0f, null, desc));
        }

        public Builder str(String canonical, String def, String desc, String... aliases) {
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.STR,
                    def, 0f, 0f, null, desc));
        }

        /** Enum param. Invalid values warn once and fall back to {@code def}. */
        public <E extends Enum<E>> Builder en(String canonical, Class<E> type, E def, String desc, String... aliases) {
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.ENUM,
                    def, 0f, 0f, type, desc));
        }

        /** Color param; default is {@code null}. */
        public Builder color(String canonical, String desc, String... aliases) {
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.COLOR,
                    null, 0f, 0f, null, desc));
        }

        /** Font param. */
        public Builder font(String canonical, String def, String desc, String... aliases) {
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.FONT,
                    def, 0f, 0f, null, desc));
        }

        /**
         * The shared pulse cycle params: {@code every} (alias {@code period}) is the seconds between
         * bursts, {@code 0} means continuous. {@code hold} (alias {@code burst}) is how long a burst
         * lasts. {@code delay} is the seconds before the first burst.
         */
        public Builder pulsed() {
            f("every", 0f, 0f, 600f, "Seconds between bursts. 0 runs continuously", "period");
            // The minimum of 0.05 s keeps a burst from having zero length. every and delay may be
            // 0.
            f("hold", 1f, 0.05f, 600f, "Seconds a burst lasts", "burst");
            // Returns the builder, so pulsed() chains like any other param method.
            return f("delay", 0f, 0f, 600f, "Seconds before the first burst");
        }

        private Builder add(ParamDef<?> def) {
            defs.add(def);
            byName.put(def.canonical(), def);
            for (String alias : def.aliases()) {
                byName.put(alias, def);
            }
            return this;
        }

        public ParamSchema build() {
            // Copies, so adding params to this builder later does not change an already built
            // schema.
            return new ParamSchema(effectName, new ArrayList<>(defs), new LinkedHashMap<>(byName));
        }
    }
}
