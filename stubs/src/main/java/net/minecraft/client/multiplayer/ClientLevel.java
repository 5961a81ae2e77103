// Stand-in for Minecraft's ClientLevel: the world the client shows.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/**
 * The world the client shows.
 */
public class ClientLevel extends Level {
}
