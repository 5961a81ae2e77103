// Stand-in for Minecraft's BuiltInRegistries: the game's own registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * The registries of the game's items and entity types.
 */
public final class BuiltInRegistries {
    /** The items. */
    public static final Registry<Item> ITEM = new Registry<>();
    /** The entity types. */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    private BuiltInRegistries() {
    }
}
