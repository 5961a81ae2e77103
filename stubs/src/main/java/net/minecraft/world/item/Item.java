// Stand-in for Minecraft's Item: a kind of item.
package net.minecraft.world.item;

/**
 * A kind of item, as the item registry holds it.
 */
public class Item {
}
