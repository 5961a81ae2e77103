// Stand-in for Minecraft's Entity: a thing that lives in a world.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;

/**
 * A thing that lives in a world.
 */
public class Entity {
    /** Reads the entity's saved data; the stand-in entity keeps none. */
    public void load(CompoundTag tag) {
    }
}
