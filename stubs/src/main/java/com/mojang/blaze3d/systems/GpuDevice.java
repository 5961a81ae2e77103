// Stand-in for Blaze3D's GpuDevice: makes buffers and command encoders; its queued work runs at frame end; no GL.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The GPU: makes buffers and command encoders, and runs the work they queue when a frame ends. */
public class GpuDevice {
    private final List<Runnable> queued = new ArrayList<>();

    GpuDevice() {
    }

    /** Makes a zeroed buffer of {@code size} bytes. */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(label.get(), usage, size);
    }

    /** Makes an encoder for commands to this device. */
    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder(this);
    }

    synchronized void queue(Runnable work) {
        queued.add(work);
    }

    void finishQueuedWork() {
        List<Runnable> work;
        synchronized (this) {
            work = new ArrayList<>(queued);
            queued.clear();
        }
        work.forEach(Runnable::run);
    }
}
