/*
 * Exposes private BakedGlyph fields through Mixin-generated accessors: its render types, which can
 * also be replaced, and eight float fields that can only be read.
 */
package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.client.gui.font.GlyphRenderTypes;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BakedGlyph.class)
public interface BakedGlyphAccessor {

    @Accessor("renderTypes")
    GlyphRenderTypes emberstextapi$getRenderTypes();

    @Mutable
    @Accessor("renderTypes")
    void emberstextapi$setRenderTypes(GlyphRenderTypes renderTypes);

    @Accessor("u0")
    float emberstextapi$getU0();

    @Accessor("v0")
    float emberstextapi$getV0();

    @Accessor("u1")
    float emberstextapi$getU1();

    @Accessor("v1")
    float emberstextapi$getV1();

    @Accessor("left")
    float emberstextapi$getLeft();

    @Accessor("up")
    float emberstextapi$getUp();

    @Accessor("right")
    float emberstextapi$getRight();

    @Accessor("down")
    float emberstextapi$getDown();
}
