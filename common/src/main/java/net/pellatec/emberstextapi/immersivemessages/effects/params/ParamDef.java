/*
 * Holds the immutable description of a single effect parameter: its names, value kind, default,
 * numeric bounds, enum class and help text. Bound reads these fields to choose, coerce and clamp a
 * caller's value.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.params;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Declarative description of one effect parameter.
 */
public final class ParamDef<T> {
    /**
     * The kind selects the coercion branch in Bound.coerce and fixes the Java type stored for the
     * parameter.
     */
    public enum Kind { FLOAT, INT, BOOL, STR, ENUM, COLOR, FONT }

    private final String canonical;
    private final List<String> aliases;
    private final Kind kind;
    private final @Nullable T defaultValue;
    /**
     * The bounds are floats even for INT parameters, and a pair of 0 and 0 disables clamping.
     */
    private final float min;
    private final float max;
    /**
     * This field is set only for ENUM parameters, where Bound passes it to Enum.valueOf when
     * parsing names.
     */
    private final @Nullable Class<? extends Enum<?>> enumType;
    private final String description;

    /**
     * The constructor is package-private; ParamSchema.Builder's typed methods are what construct
     * definitions.
     */
    ParamDef(String canonical, @NotNull List<String> aliases, Kind kind,
             @Nullable T defaultValue, float min, float max,
             @Nullable Class<? extends Enum<?>> enumType, String description) {
        this.canonical = canonical;
        this.aliases = aliases;
        this.kind = kind;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        this.enumType = enumType;
        this.description = description;
    }

    public @NotNull String canonical() { return canonical; }
    public @NotNull List<String> aliases() { return aliases; }
    public @NotNull Kind kind() { return kind; }
    public @Nullable T defaultValue() { return defaultValue; }
    public float min() { return min; }
    public float max() { return max; }
    /**
     * The raw Class return type lets Bound call Enum.valueOf through an unchecked cast.
     */
    public @Nullable Class<? extends Enum> enumType() { return enumType; }
    public @NotNull String description() { return description; }
}
