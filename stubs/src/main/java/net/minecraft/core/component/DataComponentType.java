// Stand-in for Minecraft's DataComponentType: a kind of data an item stack may carry.
package net.minecraft.core.component;

/** A kind of stack data holding values of {@code T}; kinds are told apart by identity. */
public final class DataComponentType<T> {
}
