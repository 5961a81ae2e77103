// Stand-in for Minecraft's ResourceKey: the id of an entry together with the id of its registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** An entry's id in a registry, compared by value; registries have ids in the root registry. */
public record ResourceKey<T>(Identifier registryName, Identifier location) {
    /** The key of a registry. */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location);
    }
}
