// Stand-in for Minecraft's ItemStack: a count of one item, with its saved data and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * A count of one item and the data saved with it, such as a custom name.
 */
public class ItemStack {
    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private @Nullable CompoundTag tag;

    /** Makes a stack of {@code count} of {@code item}. */
    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** Replaces the stack's saved data. */
    public void setTag(@Nullable CompoundTag tag) {
        this.tag = tag;
    }

    /** The kind of item. */
    public Item getItem() {
        return item;
    }

    /** Whether the stack carries a value of this data component. */
    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Sets a data component's value, e.g. the custom name an anvil gives. */
    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    /** The name shown: the custom name, else the item's name. */
    public Component getHoverName() {
        Component custom = (Component) components.get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : item.getName(this);
    }
}
