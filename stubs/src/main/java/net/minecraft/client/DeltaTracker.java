// Stand-in for Minecraft's DeltaTracker: the frame's partial tick, handed to HUD layers; nothing reads it here.
package net.minecraft.client;

/** How far the game is between two ticks when a frame is drawn. */
public interface DeltaTracker {
}
