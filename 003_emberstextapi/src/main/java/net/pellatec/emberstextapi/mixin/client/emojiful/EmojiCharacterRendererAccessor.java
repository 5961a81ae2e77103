/*
 * Exposes the cursor, transform, vertex buffer, colour, lighting and emoji-map fields of
 * Emojiful's two emoji character renderer classes, so the per-character mixin can read the
 * renderer's state and move its x cursor. Each accessor uses remap = false because the field names
 * belong to Emojiful.
 */
package net.pellatec.emberstextapi.mixin.client.emojiful;

import java.util.HashMap;

import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accesses fields of the inner {@code EmojiCharacterRenderer} classes in Emojiful.
 */
@Pseudo
@Mixin(targets = {
        "com/hrznstudio/emojiful/render/EmojiFontHelper$EmojiCharacterRenderer",
        "com/hrznstudio/emojiful/render/EmojiFontRenderer$EmojiCharacterRenderer"
})
public interface EmojiCharacterRendererAccessor {

    /** x cursor of the renderer. */
    @Accessor(value = "x", remap = false)
    float emberstextapi$getX();

    // This is the only setter here. The effect pass writes x plus the glyph advance through it, so
    // Emojiful's next character starts after the one drawn or skipped here.
    @Accessor(value = "x", remap = false)
    void emberstextapi$setX(float x);

    @Accessor(value = "y", remap = false)
    float emberstextapi$getY();

    @Accessor(value = "matrix", remap = false)
    Matrix4f emberstextapi$getMatrix();

    @Accessor(value = "buffer", remap = false)
    class_4597 emberstextapi$getBuffer();

    // This is true while the renderer draws the shadow copy of the text. The mixin then multiplies
    // its colours by the dim factor.
    @Accessor(value = "dropShadow", remap = false)
    boolean emberstextapi$getDropShadow();

    /** Colour dim multiplier applied by the renderer. */
    @Accessor(value = "dimFactor", remap = false)
    float emberstextapi$getDimFactor();

    // The mixin treats these channel floats as already scaled by the dim factor, and divides it
    // back out when the style gives no colour.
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

    /**
     * The emoji entries keyed by character index ({@code this.emojis}); may be {@code null}.
     */
    @Accessor(value = "emojis", remap = false)
    HashMap<Integer, ?> emberstextapi$getEmojis();
}
