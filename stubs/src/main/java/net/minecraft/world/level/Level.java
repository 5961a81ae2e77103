// Stand-in for Minecraft's Level: a world that entities live in.
package net.minecraft.world.level;

/**
 * A world that entities are made in.
 */
public class Level {
}
