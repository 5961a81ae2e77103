// Stand-in for Minecraft's Registry: the values of one kind (items, entity types), by id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** The values of one kind, by id. */
public class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();
    private final Map<T, Identifier> keys = new HashMap<>();

    /** Registers {@code value} under {@code id} and returns it. */
    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        registry.put(id, value);
        return value;
    }

    private void put(Identifier id, T value) {
        values.put(id, value);
        keys.put(value, id);
    }

    /** The value registered under {@code id}, or {@code null}. */
    public @Nullable T getValue(@Nullable Identifier id) {
        return values.get(id);
    }

    /** The value registered under {@code id}, if any. */
    public Optional<T> getOptional(@Nullable Identifier id) {
        return Optional.ofNullable(values.get(id));
    }

    /** The id {@code value} is registered under, or {@code null}. */
    public @Nullable Identifier getKey(T value) {
        return keys.get(value);
    }
}
