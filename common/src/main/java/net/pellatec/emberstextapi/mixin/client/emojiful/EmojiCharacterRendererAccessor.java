/*
 * Lets callers read an Emojiful character renderer's stored x and y, pose matrix, buffer source,
 * shadow and dim settings, RGBA colour, packed light, see-through flag and emoji map, and
 * overwrite its x.
 */
package net.pellatec.emberstextapi.mixin.client.emojiful;

import java.util.HashMap;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for the draw state of Emojiful's {@code EmojiCharacterRenderer}.
 *
 * <p>Emojiful versions nest the class under different outer classes, hence the two pseudo targets.
 * The fields are unmapped, so no remapping is done.
 */
@Pseudo
@Mixin(targets = {
        "com.hrznstudio.emojiful.render.EmojiFontHelper$EmojiCharacterRenderer",
        "com.hrznstudio.emojiful.render.EmojiFontRenderer$EmojiCharacterRenderer"
})
public interface EmojiCharacterRendererAccessor {
    // Each accessor binds by the exact field name given in value, so a renamed Emojiful field must
    // be updated here.
    @Accessor(value = "x", remap = false)
    float emberstextapi$getX();

    // This is the only setter, so every other field stays read-only through this interface.
    @Accessor(value = "x", remap = false)
    void emberstextapi$setX(float x);

    @Accessor(value = "y", remap = false)
    float emberstextapi$getY();

    // The accessor returns the renderer's own Matrix4f reference, so mutating it changes that
    // renderer's matrix too.
    @Accessor(value = "matrix", remap = false)
    Matrix4f emberstextapi$getMatrix();

    @Accessor(value = "buffer", remap = false)
    MultiBufferSource emberstextapi$getBuffer();

    @Accessor(value = "dropShadow", remap = false)
    boolean emberstextapi$getDropShadow();

    @Accessor(value = "dimFactor", remap = false)
    float emberstextapi$getDimFactor();

    @Accessor(value = "r", remap = false)
    float emberstextapi$getR();

    @Accessor(value = "g", remap = false)
    float emberstextapi$getG();

    @Accessor(value = "b", remap = false)
    float emberstextapi$getB();

    @Accessor(value = "a", remap = false)
    float emberstextapi$getA();

    @Accessor(value = "packedLight", remap = false)
    int emberstextapi$getPackedLight();

    @Accessor(value = "seeThrough", remap = false)
    boolean emberstextapi$getSeeThrough();

    /** Emojis keyed by codepoint. */
    @Accessor(value = "emojis", remap = false)
    HashMap<Integer, ?> emberstextapi$getEmojis();
}
