// Stand-in for Minecraft's Registry: the values of one kind (items, entity types), by id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * The values of one kind, by id. The stand-in game registers none.
 *
 * @param <T> the kind of value
 */
public class Registry<T> {
    private final Map<Identifier, T> values = new HashMap<>();

    /** The value registered under {@code id}, or {@code null}. */
    public @Nullable T getValue(@Nullable Identifier id) {
        return values.get(id);
    }
}
