/*
 * Declares the named, typed parameters an effect accepts. The Builder appends each definition in
 * call order and indexes it by its canonical name and every alias. build snapshots both
 * collections into read-only views. bind passes the raw params, this schema and the name index to
 * Bound.create.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.params;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Declarative schema describing the parameters an effect accepts. Built fluently.
 *
 * <pre>{@code
 * private static final ParamSchema SCHEMA = ParamSchema.of("shake")
 *     .f("amplitude", 0.25f, 0f, 5f, "Magnitude of shake in px", "amp", "a")
 *     .f("frequency", 24f, 0f, 200f, "Cycles per second", "freq", "f")
 *     .build();
 * }</pre>
 */
public final class ParamSchema {
    private final String effectName;
    private final List<ParamDef<?>> defs;
    /**
     * This index resolves every canonical name and alias to its definition; Bound uses it to flag
     * caller keys the schema does not know.
     */
    private final Map<String, ParamDef<?>> byName;

    private ParamSchema(String effectName, List<ParamDef<?>> defs, Map<String, ParamDef<?>> byName) {
        this.effectName = effectName;
        // The read-only views keep a shared static schema from being changed through defs().
        this.defs = Collections.unmodifiableList(defs);
        this.byName = Collections.unmodifiableMap(byName);
    }

    public static @NotNull Builder of(@NotNull String effectName) {
        return new Builder(effectName);
    }

    public @NotNull String effectName() { return effectName; }

    public @NotNull List<ParamDef<?>> defs() { return defs; }

    /**
     * Each call produces a new Bound, so effects built from one schema do not share resolved
     * values.
     */
    public @NotNull Bound bind(@NotNull Params raw) {
        return Bound.create(this, byName, raw);
    }

    public static final class Builder {
        private final String effectName;
        private final List<ParamDef<?>> defs = new ArrayList<>();
        /**
         * A repeated name or alias replaces the earlier entry here. defs still keeps both
         * definitions, and in Bound the later one's value overwrites the earlier one under a
         * shared canonical name.
         */
        private final Map<String, ParamDef<?>> byName = new LinkedHashMap<>();

        private Builder(String effectName) {
            this.effectName = effectName;
        }

        public Builder f(String canonical, float def, float min, float max, String desc, String... aliases) {
            // List.of rejects null elements, so a null alias throws at build time instead of at
            // lookup.
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.FLOAT, def, min, max, null, desc));
        }

        public Builder i(String canonical, int def, int min, int max, String desc, String... aliases) {
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.INT, def, min, max, null, desc));
        }

        public Builder bool(String canonical, boolean def, String desc, String... aliases) {
            // Non-numeric kinds pass bounds of 0 and 0, which Bound treats as no clamping.
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.BOOL, def, 0, 0, null, desc));
        }

        public Builder str(String canonical, String def, String desc, String... aliases) {
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.STR, def, 0, 0, null, desc));
        }

        public <E extends Enum<E>> Builder en(String canonical, Class<E> type, E def, String desc, String... aliases) {
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.ENUM, def, 0, 0, type, desc));
        }

        public Builder color(String canonical, String desc, String... aliases) {
            // Colors take no default, so an absent color resolves to null instead of a fallback
            // color.
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.COLOR, null, 0, 0, null, desc));
        }

        public Builder font(String canonical, String def, String desc, String... aliases) {
            return add(new ParamDef<>(canonical, List.of(aliases), ParamDef.Kind.FONT, def, 0, 0, null, desc));
        }

        private Builder add(ParamDef<?> def) {
            defs.add(def);
            byName.put(def.canonical(), def);
            for (String a : def.aliases()) byName.put(a, def);
            return this;
        }

        public ParamSchema build() {
            // The copies mean later calls on the same builder do not change a schema that was
            // already built.
            return new ParamSchema(effectName, new ArrayList<>(defs), new LinkedHashMap<>(byName));
        }
    }
}
