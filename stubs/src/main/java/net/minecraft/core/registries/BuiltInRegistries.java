// Stand-in for Minecraft's BuiltInRegistries: the game's own registries.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * The registries of the game's items and entity types. The stand-in game has a few vanilla items,
 * in the common tags {@code c:gems} and {@code c:ingots}, and a few vanilla entity types with their
 * sizes.
 */
public final class BuiltInRegistries {
    /** The items. */
    public static final Registry<Item> ITEM = new Registry<>();
    /** The entity types. */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    static {
        TagKey<Item> gems = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "gems"));
        TagKey<Item> ingots = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "ingots"));
        item("diamond", "Diamond", List.of(gems));
        item("emerald", "Emerald", List.of(gems));
        item("iron_ingot", "Iron Ingot", List.of(ingots));
        item("gold_ingot", "Gold Ingot", List.of(ingots));
        item("stick", "Stick", List.of());
        item("diamond_sword", "Diamond Sword", List.of());
        entityType("pig", 0.9F, 0.9F);
        entityType("cow", 0.9F, 1.4F);
        entityType("chicken", 0.4F, 0.7F);
        entityType("zombie", 0.6F, 1.95F);
        entityType("creeper", 0.6F, 1.7F);
    }

    private BuiltInRegistries() {
    }

    private static void item(String path, String name, List<TagKey<Item>> tags) {
        Item item = Registry.register(ITEM, Identifier.withDefaultNamespace(path), new Item(name));
        item.builtInRegistryHolder().bindTags(tags);
    }

    private static void entityType(String path, float width, float height) {
        Registry.register(ENTITY_TYPE, Identifier.withDefaultNamespace(path),
                new EntityType<Entity>(Entity::new, width, height));
    }
}
