// Stand-in for Minecraft's Entity: a thing that lives in a world.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * A thing that lives in a world, of one kind.
 */
public class Entity {
    private final EntityType<?> type;

    /** Makes an entity of {@code type} in {@code level}. */
    public Entity(EntityType<?> type, Level level) {
        this.type = type;
    }

    /** The entity's kind. */
    public EntityType<?> getType() {
        return type;
    }

    /** Reads the entity's saved data; the stand-in entity keeps none. */
    public void load(CompoundTag tag) {
    }
}
