// Stand-in for Minecraft's TextRenderable: something text drawing emits (a glyph or an extra quad) with its render type.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4fc;

/** A piece of drawn text: it emits its vertices into the buffer of its render type. */
public interface TextRenderable {
    /** Emits the vertices. */
    void render(Matrix4fc pose, VertexConsumer buffer, int packedLight, boolean flat);

    /** The render type drawn with in {@code displayMode}. */
    RenderType renderType(Font.DisplayMode displayMode);

    /** The pipeline drawn with on the GUI. */
    RenderPipeline guiPipeline();

    /** A piece of text with a style and the area it covers. */
    interface Styled extends TextRenderable {
        /** The left edge of the area covered. */
        float left();

        /** The top edge of the area covered. */
        float top();

        /** The right edge of the area covered. */
        float right();

        /** The bottom edge of the area covered. */
        float bottom();
    }
}
