// Stand-in for Minecraft's BakedGlyph: a glyph placed on a texture, which emits its quad into a vertex consumer.
package net.minecraft.client.gui.font.glyphs;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.GlyphRenderTypes;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;

/**
 * A glyph placed on a texture: its texture rectangle ({@code u0..u1}, {@code v0..v1}) and its
 * quad relative to the pen ({@code left..right}, {@code up..down}; the quad is drawn 3 pixels
 * above {@code up} and {@code down}, so a glyph with {@code up = 3} starts at the pen's y).
 */
public class BakedGlyph {
    private final GlyphRenderTypes renderTypes;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;
    private final float left;
    private final float right;
    private final float up;
    private final float down;

    /** Makes a glyph from its render types, texture rectangle and quad offsets. */
    public BakedGlyph(GlyphRenderTypes renderTypes, float u0, float u1, float v0, float v1, float left, float right,
            float up, float down) {
        this.renderTypes = renderTypes;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
        this.left = left;
        this.right = right;
        this.up = up;
        this.down = down;
    }

    /**
     * Emits the glyph's quad with its top-left at the pen position (x, y), slanted when italic.
     * Vertices go top-left, bottom-left, bottom-right, top-right.
     */
    public void render(boolean italic, float x, float y, Matrix4f pose, VertexConsumer consumer, float red,
            float green, float blue, float alpha, int packedLight) {
        float leftX = x + left;
        float rightX = x + right;
        float top = up - 3.0F;
        float bottom = down - 3.0F;
        float topY = y + top;
        float bottomY = y + bottom;
        // The slant is measured from the glyph's own rows, so every glyph leans by the same amount.
        float topSlant = italic ? 1.0F - 0.25F * top : 0.0F;
        float bottomSlant = italic ? 1.0F - 0.25F * bottom : 0.0F;
        consumer.vertex(pose, leftX + topSlant, topY, 0.0F).color(red, green, blue, alpha).uv(u0, v0)
                .uv2(packedLight).endVertex();
        consumer.vertex(pose, leftX + bottomSlant, bottomY, 0.0F).color(red, green, blue, alpha).uv(u0, v1)
                .uv2(packedLight).endVertex();
        consumer.vertex(pose, rightX + bottomSlant, bottomY, 0.0F).color(red, green, blue, alpha).uv(u1, v1)
                .uv2(packedLight).endVertex();
        consumer.vertex(pose, rightX + topSlant, topY, 0.0F).color(red, green, blue, alpha).uv(u1, v0)
                .uv2(packedLight).endVertex();
    }

    /** Emits a plain rectangle (underline, strikethrough, background) sampled from this glyph's texture. */
    public void renderEffect(Effect effect, Matrix4f pose, VertexConsumer consumer, int packedLight) {
        consumer.vertex(pose, effect.x0, effect.y0, effect.depth).color(effect.r, effect.g, effect.b, effect.a)
                .uv(u0, v0).uv2(packedLight).endVertex();
        consumer.vertex(pose, effect.x1, effect.y0, effect.depth).color(effect.r, effect.g, effect.b, effect.a)
                .uv(u0, v1).uv2(packedLight).endVertex();
        consumer.vertex(pose, effect.x1, effect.y1, effect.depth).color(effect.r, effect.g, effect.b, effect.a)
                .uv(u1, v1).uv2(packedLight).endVertex();
        consumer.vertex(pose, effect.x0, effect.y1, effect.depth).color(effect.r, effect.g, effect.b, effect.a)
                .uv(u1, v0).uv2(packedLight).endVertex();
    }

    /** The render type this glyph is drawn with in {@code mode}. */
    public RenderType renderType(Font.DisplayMode mode) {
        return renderTypes.select(mode);
    }

    /**
     * A rectangle drawn with a glyph's texture: underline, strikethrough or background.
     */
    public static class Effect {
        protected final float x0;
        protected final float y0;
        protected final float x1;
        protected final float y1;
        protected final float depth;
        protected final float r;
        protected final float g;
        protected final float b;
        protected final float a;

        /** Makes a rectangle from two corners, a depth and a colour (each channel 0 to 1). */
        public Effect(float x0, float y0, float x1, float y1, float depth, float r, float g, float b, float a) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            this.depth = depth;
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
        }
    }
}
