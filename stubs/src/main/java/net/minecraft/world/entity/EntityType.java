// Stand-in for Minecraft's EntityType: a kind of entity, with its size, which makes entities of its kind.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A kind of entity, with the width and height (in blocks) of its entities. */
public class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    /** Makes a kind whose entities {@code factory} makes, {@code width} by {@code height} blocks. */
    public EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** A new entity of this kind in {@code level}. */
    public @Nullable T create(Level level) {
        return factory.create(this, level);
    }

    /** The width of this kind's entities, in blocks. */
    public float getWidth() {
        return width;
    }

    /** The height of this kind's entities, in blocks. */
    public float getHeight() {
        return height;
    }

    /**
     * Makes an entity of a kind.
     */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** A new entity of {@code type} in {@code level}. */
        T create(EntityType<T> type, Level level);
    }
}
