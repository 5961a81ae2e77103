// Stand-in for Blaze3D's RenderSystem: the render thread, the GPU device and the sampler cache; no GL.
package com.mojang.blaze3d.systems;

/**
 * Holds the one GPU device and knows the render thread: the thread that set up the client. The end
 * of a frame completes the GPU work queued during it, as its fences signal.
 */
public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLER_CACHE = new SamplerCache();
    private static volatile Thread renderThread;

    private RenderSystem() {
    }

    /** Makes the calling thread the render thread. */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    /** Whether the calling thread is the render thread. */
    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    /** The GPU device. */
    public static GpuDevice getDevice() {
        return DEVICE;
    }

    /** The samplers draws read textures through. */
    public static SamplerCache getSamplerCache() {
        return SAMPLER_CACHE;
    }

    /** Ends the frame: the GPU work queued during it completes, and its callbacks run. */
    public static void flipFrame() {
        DEVICE.finishQueuedWork();
    }
}
