package net.pellatec.emberstextapi.config;

import java.util.List;

/**
 * One entry of a config file: where it sits, its type, its default, its range and its comment.
 * {@link #key()} is the {@code category.name} key under which {@link ConfigValues} holds it.
 */
public record ConfigEntry(String category, String name, Type type, Object defaultValue, int min, int max,
                          String comment) {

    /** The value types a config file holds. */
    public enum Type { BOOL, INT, STRING, STRING_LIST }

    public static ConfigEntry bool(String category, String name, boolean def, String comment) {
        return new ConfigEntry(category, name, Type.BOOL, def, 0, 0, comment);
    }

    public static ConfigEntry intRange(String category, String name, int def, int min, int max, String comment) {
        return new ConfigEntry(category, name, Type.INT, def, min, max, comment);
    }

    public static ConfigEntry string(String category, String name, String def, String comment) {
        return new ConfigEntry(category, name, Type.STRING, def, 0, 0, comment);
    }

    public static ConfigEntry stringList(String category, String name, List<String> def, String comment) {
        return new ConfigEntry(category, name, Type.STRING_LIST, def, 0, 0, comment);
    }

    /** The {@code category.name} key the typed configs read by. */
    public String key() {
        return category + "." + name;
    }
}
