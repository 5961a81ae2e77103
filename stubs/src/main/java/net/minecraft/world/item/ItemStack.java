// Stand-in for Minecraft's ItemStack: a stack of one item, with its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A stack of one item and its data components, such as a custom name. */
public class ItemStack {
    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    /** Makes a stack of {@code count} of {@code item}; the stand-in keeps no count, as nothing reads it. */
    public ItemStack(Item item, int count) {
        this.item = item;
    }

    /** Replaces the stack's saved data; the stand-in keeps none ({@link net.minecraft.nbt.TagParser} reads none). */
    public void setTag(@Nullable CompoundTag tag) {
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
