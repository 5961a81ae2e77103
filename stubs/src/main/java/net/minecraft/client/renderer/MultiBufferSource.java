// Stand-in for Minecraft's MultiBufferSource: hands out one vertex consumer per render type; no GL.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Hands out the vertex consumer that collects vertices for a render type.
 */
@FunctionalInterface
public interface MultiBufferSource {
    /** The consumer for {@code renderType}. */
    VertexConsumer getBuffer(RenderType renderType);

    /**
     * A buffer source whose collected vertices are drawn in batches. Nothing draws here: a
     * subclass decides what a finished batch becomes (the stand-in records it).
     */
    abstract class BufferSource implements MultiBufferSource {
        protected BufferSource() {
        }

        /** Finishes every batch collected so far. */
        public void endBatch() {
        }
    }
}
