package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.TextRenderable;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.network.chat.Style;

import org.joml.Matrix4fc;

/**
 * A glowing glyph quad. Besides geometry, UVs and colour it carries:
 *  - params1/params2: glow parameters, passed via UV1.
 *  - dilationQ: per-glyph dilation, passed via the high byte of the light U coordinate.
 *  - textureView: the texture the glyph samples from.
 *  - style: the glyph's text style.
 */
public record GlowGlyph(
        float x0, float x1, float topY, float botY,
        float shearTop, float shearBot,
        float u0, float v0, float u1, float v1,
        float r, float g, float b, float a,
        int params1, int params2,
        int dilationQ,
        GpuTextureView textureView,
        Style style
) implements TextRenderable.Styled {

    @Override
    public void render(Matrix4fc pose, VertexConsumer buffer, int packedLight, boolean flat) {
        // Dilation rides in the high byte of the light U coordinate; the low byte keeps the block light.
        int lightX = (packedLight & 0xFF) | (dilationQ << 8);
        // Sky light is taken from bits 16–23 of the packed light.
        int lightY = (packedLight >> 16) & 0xFF;

        // Corners go top-left, bottom-left, bottom-right, top-right. Each row's shear shifts x so
        // the quad can slant.
        vertex(buffer, pose, x0 + shearTop, topY, u0, v0, lightX, lightY);
        vertex(buffer, pose, x0 + shearBot, botY, u0, v1, lightX, lightY);
        vertex(buffer, pose, x1 + shearBot, botY, u1, v1, lightX, lightY);
        vertex(buffer, pose, x1 + shearTop, topY, u1, v0, lightX, lightY);
    }

    private void vertex(VertexConsumer vc, Matrix4fc pose, float x, float y, float u, float v, int lightX, int lightY) {
        vc.addVertex(pose, x, y, 0.0F)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setUv1(params1, params2)
                .setUv2(lightX, lightY);
    }

    @Override
    public RenderType renderType(Font.DisplayMode displayMode) {
        return GlowRenderTypes.forDisplayMode(displayMode);
    }

    @Override
    public RenderPipeline guiPipeline() {
        return GlowRenderPipelines.GUI_GLOW;
    }

    @Override
    public float left() {
        // Bounds include the shear so the box encloses both slanted edges. Example: shearTop 2 and
        // shearBot -1 give left = x0 - 1 and right = x1 + 2.
        return this.x0 + Math.min(this.shearTop, this.shearBot);
    }

    @Override
    public float top() {
        return this.topY;
    }

    @Override
    public float right() {
        return this.x1 + Math.max(this.shearTop, this.shearBot);
    }

    @Override
    public float bottom() {
        return this.botY;
    }
}
