// Stand-in for Minecraft's EmptyGlyph: a glyph that draws nothing (spaces).
package net.minecraft.client.gui.font.glyphs;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.font.GlyphRenderTypes;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

/**
 * A glyph with no image; drawing it emits nothing.
 */
public class EmptyGlyph extends BakedGlyph {
    /** The texture id the empty glyph's render types name; nothing is ever drawn with it. */
    public static final Identifier TEXTURE = Identifier.withDefaultNamespace("font/empty");

    /** Makes an empty glyph. */
    public EmptyGlyph() {
        super(GlyphRenderTypes.createForColorTexture(TEXTURE), 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
    }

    @Override
    public void render(boolean italic, float x, float y, Matrix4f pose, VertexConsumer consumer, float red,
            float green, float blue, float alpha, int packedLight) {
        // An empty glyph has no quad.
    }
}
