// Stand-in for Minecraft's EntityType: a kind of entity, which makes entities of its kind.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A kind of entity. */
public class EntityType<T extends Entity> {
    private final Function<Level, T> factory;

    /** Makes a kind whose entities {@code factory} makes. */
    public EntityType(Function<Level, T> factory) {
        this.factory = factory;
    }

    /** A new entity of this kind in {@code level}. */
    public @Nullable T create(Level level) {
        return factory.apply(level);
    }
}
