// Stand-in for Blaze3D's GpuBufferSlice: a range of a GPU buffer, and the CPU's mapped view of one.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

/** A range of a {@link GpuBuffer}. */
public final class GpuBufferSlice {
    private GpuBufferSlice() {
    }

    /** The bytes of a mapped buffer, readable until the view is closed. */
    public record MappedView(ByteBuffer data) implements AutoCloseable {
        @Override
        public void close() {
            // Unmapping hands nothing back: the view only wraps the buffer's bytes.
        }
    }
}
