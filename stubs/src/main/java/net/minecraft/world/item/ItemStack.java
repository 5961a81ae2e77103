// Stand-in for Minecraft's ItemStack: a count of one item, with its saved data.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * A count of one item and the data saved with it.
 */
public class ItemStack {
    private final Item item;
    private final int count;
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
}
