// Stand-in for Minecraft's CompoundTag: named saved data.
package net.minecraft.nbt;

/**
 * Saved data of an item or entity. The stand-in reads none ({@link TagParser}), so it holds nothing.
 */
public class CompoundTag {
}
