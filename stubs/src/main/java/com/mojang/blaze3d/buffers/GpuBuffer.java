// Stand-in for Blaze3D's GpuBuffer: a buffer on the GPU, here a byte buffer in memory; no GL.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

/** A buffer of bytes that the device's command encoder copies into and the CPU maps to read. */
public class GpuBuffer implements AutoCloseable {
    private final String label;
    private final int usage;
    private ByteBuffer contents;

    /** Makes a zeroed buffer of {@code size} bytes. */
    public GpuBuffer(String label, int usage, long size) {
        this.label = label;
        this.usage = usage;
        this.contents = ByteBuffer.allocate(Math.toIntExact(size));
    }

    /** Maps the buffer for the CPU; the view's data starts at the buffer's first byte. */
    public GpuBufferSlice.MappedView map(boolean read, boolean write) {
        return new GpuBufferSlice.MappedView(contents.duplicate().clear());
    }

    /** The bytes, for the command encoder that copies into them. */
    public ByteBuffer contents() {
        return contents;
    }

    /** Frees the buffer. */
    @Override
    public void close() {
        contents = null;
    }

    @Override
    public String toString() {
        return label + " (usage " + usage + ")";
    }
}
