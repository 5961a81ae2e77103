// Stand-in for the game's buffer source (MultiBufferSource.BufferSource): records every quad instead of drawing it.
package standin.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * A buffer source that records, in the order they are finished, every quad drawn into it, whatever
 * its render type. A vertex is finished by {@code endVertex()}, by the next vertex's position, or
 * when the batch ends; every fourth finished vertex of a render type closes a quad.
 */
public class RecordingBufferSource extends MultiBufferSource.BufferSource {
    private final Map<RenderType, Recorder> recorders = new LinkedHashMap<>();
    private final List<RecordedQuad> quads = new ArrayList<>();

    /** Makes an empty recording buffer source. */
    public RecordingBufferSource() {
    }

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        return recorders.computeIfAbsent(renderType, Recorder::new);
    }

    @Override
    public void endBatch() {
        for (Recorder recorder : recorders.values()) {
            recorder.finishVertex();
        }
    }

    @Override
    public void endBatch(RenderType renderType) {
        Recorder recorder = recorders.get(renderType);
        if (recorder != null) {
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

        Recorder(RenderType renderType) {
            this.renderType = renderType;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            finishVertex();
            this.open = true;
            this.x = x;
            this.y = y;
            this.z = z;
            this.u = 0.0F;
            this.v = 0.0F;
            this.argb = 0xFFFFFFFF;
            this.light = 0;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            requireOpen();
            this.argb = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            requireOpen();
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            // The overlay only tints entities that are hurt; text quads carry none worth printing.
            requireOpen();
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            requireOpen();
            this.light = (u & 0xFFFF) | (v & 0xFFFF) << 16;
            return this;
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
            pending.add(new RecordedVertex(x, y, z, u, v, argb, light));
            if (pending.size() == 4) {
                quads.add(new RecordedQuad(renderType, pending));
                pending.clear();
            }
        }

        private void requireOpen() {
            if (!open) {
                throw new IllegalStateException("No vertex started: call addVertex or vertex first");
            }
        }
    }
}
