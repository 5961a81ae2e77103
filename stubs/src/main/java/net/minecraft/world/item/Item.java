// Stand-in for Minecraft's Item: a kind of item.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

/** A kind of item, as the item registry holds it, with its English name (the stand-in client reads English only). */
public class Item {
    private final Holder.Reference<Item> builtInRegistryHolder = new Holder.Reference<>();
    private final String name;

    /** Makes an item named {@code name}. */
    public Item(String name) {
        this.name = name;
    }

    /** The item's entry in the item registry, which knows its tags. */
    public Holder.Reference<Item> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    /** The name a stack of this item shows. */
    public Component getName(ItemStack stack) {
        return Component.literal(name);
    }
}
