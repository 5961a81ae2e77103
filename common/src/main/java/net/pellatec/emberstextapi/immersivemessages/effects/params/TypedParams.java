package net.pellatec.emberstextapi.immersivemessages.effects.params;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Params over a map whose values are text (as parsed from markup) or already typed values.
 */
public final class TypedParams implements Params {
    private final Map<String, ?> raw;

    public TypedParams(Map<String, ?> raw) {
        this.raw = raw;
    }

    /** The map as given, keyed by the names the caller used. */
    public Map<String, ?> getRawParams() {
        return raw;
    }

    @Override
    public boolean has(String key) {
        return raw.containsKey(key);
    }

    @Override
    public Optional<Double> getDouble(String key) {
        Object v = raw.get(key);
        if (v instanceof Number n) return Optional.of(n.doubleValue());
        try {
            return v == null ? Optional.empty() : Optional.of(Double.parseDouble(v.toString()));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    @Override
    public Optional<Boolean> getBoolean(String key) {
        Object v = raw.get(key);
        if (v instanceof Boolean bool) return Optional.of(bool);
        // Only "true" and "false", in any case, are booleans; anything else falls to the default.
        String s = String.valueOf(v);
        return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")
                ? Optional.of(Boolean.parseBoolean(s)) : Optional.empty();
    }

    @Override
    public Optional<String> getString(String key) {
        return Optional.ofNullable(raw.get(key)).map(Object::toString);
    }

    @Override
    public String serialize() {
        // A value the tag parser would read otherwise (empty, or holding spaces or '=') goes in quotes.
        return raw.entrySet().stream().map(e -> {
            String value = String.valueOf(e.getValue());
            boolean quote = value.isEmpty() || value.matches(".*[\\s=].*");
            return e.getKey() + "=" + (quote ? "\"" + value + "\"" : value);
        }).collect(Collectors.joining(" "));
    }
}
