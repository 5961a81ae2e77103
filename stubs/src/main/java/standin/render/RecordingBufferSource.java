// Stand-in for the game's buffer source (MultiBufferSource.BufferSource): records every quad instead of drawing it.
package standin.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

/**
 * A buffer source that records, in the order they are finished, every quad drawn into it, whatever
 * its render type. A vertex is finished by {@code endVertex()}, by the next vertex's position, when
 * a buffer is asked for, or when the batch ends; every fourth finished vertex of a render type
 * closes a quad.
 */
public class RecordingBufferSource extends MultiBufferSource.BufferSource {
    private final Map<RenderType, Recorder> recorders = new LinkedHashMap<>();
    private final List<RecordedQuad> quads = new ArrayList<>();

    /** Makes an empty recording buffer source. */
    public RecordingBufferSource() {
    }

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        // Asking for a buffer ends the vertex left open in any other, as the game's buffer source
        // ends the batch it drew before.
        endBatch();
        return recorders.computeIfAbsent(renderType, Recorder::new);
    }

    @Override
    public void endBatch() {
        for (Recorder recorder : recorders.values()) {
            recorder.finishVertex();
        }
    }

    /** Every quad recorded so far, in order; ends the open batches first. */
    public List<RecordedQuad> quads() {
        endBatch();
        return Collections.unmodifiableList(new ArrayList<>(quads));
    }

    /** Forgets every recorded quad. */
    public void clear() {
        endBatch();
        quads.clear();
        for (Recorder recorder : recorders.values()) {
            recorder.pending.clear();
        }
    }

    /**
     * The vertex consumer of one render type.
     */
    private final class Recorder implements VertexConsumer {
        private final RenderType renderType;
        private final List<RecordedVertex> pending = new ArrayList<>(4);
        private boolean open;
        private float x;
        private float y;
        private float z;
        private float u;
        private float v;
        private int argb = 0xFFFFFFFF;
        private int light;
        private int uv1;

        Recorder(RenderType renderType) {
            this.renderType = renderType;
        }

        @Override
        public VertexConsumer vertex(Matrix4f pose, float x, float y, float z) {
            return addVertex(pose, x, y, z);
        }

        @Override
        public VertexConsumer addVertex(Matrix4fc pose, float x, float y, float z) {
            finishVertex();
            Vector3f at = pose.transformPosition(x, y, z, new Vector3f());
            this.open = true;
            this.x = at.x();
            this.y = at.y();
            this.z = at.z();
            this.u = 0.0F;
            this.v = 0.0F;
            this.argb = 0xFFFFFFFF;
            this.light = 0;
            this.uv1 = 0;
            return this;
        }

        @Override
        public VertexConsumer color(float red, float green, float blue, float alpha) {
            requireOpen();
            this.argb = toByte(alpha) << 24 | toByte(red) << 16 | toByte(green) << 8 | toByte(blue);
            return this;
        }

        @Override
        public VertexConsumer uv(float u, float v) {
            requireOpen();
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer uv2(int packedLight) {
            requireOpen();
            this.light = packedLight;
            return this;
        }

        @Override
        public VertexConsumer setColor(float red, float green, float blue, float alpha) {
            return color(red, green, blue, alpha);
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return uv(u, v);
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            requireOpen();
            this.uv1 = u & 0xFFFF | v << 16;
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            return uv2(u & 0xFFFF | v << 16);
        }

        @Override
        public VertexConsumer endVertex() {
            requireOpen();
            finishVertex();
            return this;
        }

        void finishVertex() {
            if (!open) {
                return;
            }
            open = false;
            pending.add(new RecordedVertex(x, y, z, u, v, argb, light, uv1));
            if (pending.size() == 4) {
                quads.add(new RecordedQuad(renderType, pending));
                pending.clear();
            }
        }

        private static int toByte(float channel) {
            return Math.max(0, Math.min(255, (int) (channel * 255.0F)));
        }

        private void requireOpen() {
            if (!open) {
                throw new IllegalStateException("No vertex started: call vertex first");
            }
        }
    }
}
