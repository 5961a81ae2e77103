package net.pellatec.emberstextapi.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values of one config side, by {@link ConfigEntry#key()}, as a backend read them.
 */
public final class ConfigValues {

    private final Map<String, Object> values;

    public ConfigValues(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String key) { return String.valueOf(values.get(key)); }

    public int getInt(String key) { return ((Number) values.get(key)).intValue(); }

    public boolean getBool(String key) { return (Boolean) values.get(key); }

    /** The list's entries as strings; backends may hand any list type back. */
    public List<String> getStringList(String key) {
        List<String> out = new ArrayList<>();
        for (Object o : (List<?>) values.get(key)) out.add(String.valueOf(o));
        return out;
    }

    /**
     * Reads {@code name=true|false} entries. Names are lowercased because the readers look them
     * up by lowercase effect and category names; entries without {@code =} are skipped.
     */
    public Map<String, Boolean> getBoolMap(String key) {
        Map<String, Boolean> out = new HashMap<>();
        for (String entry : getStringList(key)) {
            int eq = entry.indexOf('=');
            if (eq < 0) continue;
            out.put(entry.substring(0, eq).trim().toLowerCase(), Boolean.parseBoolean(entry.substring(eq + 1).trim()));
        }
        return out;
    }
}
