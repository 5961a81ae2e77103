// Stand-in for Minecraft's HoverEvent: what a piece of text shows when the pointer rests on it.
package net.minecraft.network.chat;

/** What a piece of text shows while the pointer rests on it; only named as a type here. */
public interface HoverEvent {
}
