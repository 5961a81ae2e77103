// Stand-in for Minecraft's ClickEvent: what a click on a piece of text does.
package net.minecraft.network.chat;

/** What a click on a piece of text does; only named as a type here. */
public interface ClickEvent {
}
