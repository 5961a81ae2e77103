// Stand-in for Minecraft's HoverEvent: what a piece of text shows when the pointer rests on it.
package net.minecraft.network.chat;

/** What a piece of text shows while the pointer rests on it. */
public interface HoverEvent {
    /** Shows a text as the tooltip. */
    record ShowText(Component value) implements HoverEvent {
    }
}
