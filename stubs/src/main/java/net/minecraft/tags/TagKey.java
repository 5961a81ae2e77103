// Stand-in for Minecraft's TagKey: the id of a tag (a named set of registry values) in one registry.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A tag's id in a registry, compared by value. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    /** The tag {@code location} of the registry. */
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }
}
