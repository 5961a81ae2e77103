package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches CPU-side pixels for font atlas pages so the glow code can sample
 * them synchronously.
 *
 * <p>The pixels are read back from the GPU on the render thread via
 * {@code copyTextureToBuffer}; the copy's completion callback maps the buffer
 * and stores the bytes.
 *
 * <p>Pixel data stays cached until {@link #invalidate} is called for the page.
 * A per-page generation counter ensures a stale in-flight readback (copied
 * before {@link #invalidate}) is discarded rather than cached.
 */
public final class AtlasPixelCache {
    private static final Logger LOGGER = LoggerFactory.getLogger(AtlasPixelCache.class);

    /**
     * Holds the pixel bytes for one page; data is private and only read through sampleSource.
     */
    public static final class Pixels {
        private final byte[] data;
        public final int width;
        public final int height;
        private final int pixelSize; // 1 = single channel, otherwise 4-byte RGBA

        Pixels(byte[] data, int width, int height, int pixelSize) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.pixelSize = pixelSize;
        }

        /**
         * Samples the source at atlas pixel coords ({@code px = u * textureSize}).
         * For MSDF pages the three color channels are bilinearly interpolated
         * independently and the median is taken after interpolation.
         * {@code msdf=false} pages return the nearest texel's coverage byte
         * (alpha, or the single channel) in the range 0..255.
         */
        public float sampleSource(boolean msdf, float px, float py) {
            if (!msdf) return coverage((int) Math.floor(px), (int) Math.floor(py));
            // Convert pixel-center coords to texel-corner coords for standard bilinear.
            float cx = px - 0.5f;
            float cy = py - 0.5f;
            int x0 = (int) Math.floor(cx);
            int y0 = (int) Math.floor(cy);
            float fx = cx - x0;
            float fy = cy - y0;
            float r = bilinear(0, x0, y0, fx, fy);
            float g = bilinear(1, x0, y0, fx, fy);
            float b = bilinear(2, x0, y0, fx, fy);
            // Median of the three interpolated channels, e.g. r=10, g=200, b=120 gives max(10,
            // min(200, 120)) = 120. For single-channel pages all three channels are the same
            // value, so the median equals it.
            return Math.max(Math.min(r, g), Math.min(Math.max(r, g), b));
        }

        private float coverage(int x, int y) {
            if (x < 0 || x >= width || y < 0 || y >= height) return 0f;
            // A pixelSize of 1 reads the single byte; any other size is indexed as 4-byte RGBA
            // with alpha at offset 3.
            return pixelSize == 1
                ? (data[y * width + x] & 0xFF)
                : (data[(y * width + x) * 4 + 3] & 0xFF);
        }

        private float bilinear(int off, int x0, int y0, float fx, float fy) {
            float v00 = channel(off, x0, y0);
            float v10 = channel(off, x0 + 1, y0);
            float v01 = channel(off, x0, y0 + 1);
            float v11 = channel(off, x0 + 1, y0 + 1);
            return (v00 * (1f - fx) + v10 * fx) * (1f - fy) + (v01 * (1f - fx) + v11 * fx) * fy;
        }

        private int channel(int off, int x, int y) {
            // Texels outside the page read as 0, so bilinear samples at the edge fade toward zero
            // instead of clamping.
            if (x < 0 || x >= width || y < 0 || y >= height) return 0;
            if (pixelSize == 1) return data[y * width + x] & 0xFF;
            return data[(y * width + x) * 4 + off] & 0xFF;
        }
    }

    private static final Map<Identifier, Pixels> CACHE = new HashMap<>();
    private static final Map<Identifier, Integer> GENERATIONS = new HashMap<>();
    private static final Set<Identifier> IN_FLIGHT = new HashSet<>();
    /** Pages whose readback failed — not retried until {@link #invalidate} is called. */
    private static final Set<Identifier> FAILED = new HashSet<>();

    private AtlasPixelCache() {}

    /**
     * Returns cached pixels for the given atlas location, or kicks off an
     * async readback and returns {@code null} until the bytes arrive.
     * Off the render thread only already cached pixels are returned.
     */
    @Nullable
    public static synchronized Pixels get(Identifier atlasLoc) {
        Pixels cached = CACHE.get(atlasLoc);
        if (cached != null) return cached;
        // Readbacks are only started on the render thread, so other threads get null until a
        // render-thread call has filled the cache.
        if (!RenderSystem.isOnRenderThread()) return null;
        // Keeps a page from being read back twice while one copy is still pending.
        if (IN_FLIGHT.contains(atlasLoc)) return null;
        if (FAILED.contains(atlasLoc)) return null;

        AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(atlasLoc);
        if (texture == null) return null;
        GpuTexture gpuTexture = texture.getTexture();
        if (gpuTexture == null) return null;

        int w = gpuTexture.getWidth(0);
        int h = gpuTexture.getHeight(0);
        int pixelSize = gpuTexture.getFormat().blockSize();
        // Zero-sized textures return null without being marked failed, so every later call checks
        // again.
        if (w <= 0 || h <= 0) return null;

        GpuBuffer readback = RenderSystem.getDevice().createBuffer(
            () -> "ETA glow atlas readback",
            9, // buffer usage flags for the readback target
            (long) w * h * pixelSize
        );
        // Captured before the copy is submitted; complete compares it against the counter at
        // finish time.
        final int generation = GENERATIONS.getOrDefault(atlasLoc, 0);
        IN_FLIGHT.add(atlasLoc);

        // Once the copy has finished, map the buffer, copy the bytes out and
        // always release the buffer, even if mapping fails.
        RenderSystem.getDevice().createCommandEncoder().copyTextureToBuffer(
            gpuTexture,
            readback,
            0L,
            () -> {
                Pixels result = null;
                try (GpuBufferSlice.MappedView view = readback.map(true, false)) {
                    byte[] data = new byte[w * h * pixelSize];
                    view.data().get(data);
                    result = new Pixels(data, w, h, pixelSize);
                } catch (Exception ex) {
                    // A null result marks the page as failed until it is invalidated.
                    LOGGER.warn("Glow atlas readback failed for {}; glow disabled for this page until it restitches", atlasLoc, ex);
                } finally {
                    readback.close();
                }
                // Called outside the try so IN_FLIGHT is cleared after both successful and failed
                // readbacks.
                complete(atlasLoc, generation, result);
            },
            0
        );
        return null;
    }

    private static synchronized void complete(Identifier atlasLoc, int generation, @Nullable Pixels pixels) {
        IN_FLIGHT.remove(atlasLoc);
        if (pixels == null) {
            FAILED.add(atlasLoc);
            return;
        }
        // If invalidate ran after the copy started, the generation has moved on and the bytes are
        // dropped. The page is not marked failed, so the next render-thread get starts a new
        // readback.
        if (GENERATIONS.getOrDefault(atlasLoc, 0) == generation) {
            CACHE.put(atlasLoc, pixels);
        }
        // else: invalidated mid-flight — bytes belong to the previous atlas layout.
    }

    /** Drops cached pixels and the failure mark for a page whose atlas changed. */
    public static synchronized void invalidate(Identifier atlasLoc) {
        CACHE.remove(atlasLoc);
        FAILED.remove(atlasLoc);
        // The first invalidate turns an absent entry into 1, which differs from the default 0 that
        // get captures.
        GENERATIONS.merge(atlasLoc, 1, Integer::sum);
    }
}
