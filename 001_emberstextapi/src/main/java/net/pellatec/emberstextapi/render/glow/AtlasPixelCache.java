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
 * RAM copies of glyph atlas pages, keyed by atlas location, read back asynchronously from the GPU
 * the first time a page is needed.
 *
 * <p>Pixels are either single-channel coverage or 4-byte RGBA, {@code width * pixelSize} bytes per
 * row. MSDF sampling takes the median of the bilinearly filtered RGB channels; other atlases use
 * coverage (the single channel, or alpha).
 */
public final class AtlasPixelCache {
    private static final Logger LOGGER = LoggerFactory.getLogger(AtlasPixelCache.class);

    public static final class Pixels {
        private final byte[] data;
        public final int width;
        public final int height;
        private final int pixelSize;

        Pixels(byte[] data, int width, int height, int pixelSize) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.pixelSize = pixelSize;
        }

        public float sampleSource(boolean msdf, float px, float py) {
            if (!msdf) return coverage((int) Math.floor(px), (int) Math.floor(py));
            // Shifts to texel centres: px 10.5 gives x0 10 and fx 0, which is exactly texel 10's
            // value.
            float cx = px - 0.5f;
            float cy = py - 0.5f;
            int x0 = (int) Math.floor(cx);
            int y0 = (int) Math.floor(cy);
            float fx = cx - x0;
            float fy = cy - y0;
            float r = bilinear(0, x0, y0, fx, fy);
            float g = bilinear(1, x0, y0, fx, fy);
            float b = bilinear(2, x0, y0, fx, fy);
            // Median of three. With r 10, g 200, b 100: min(r, g) is 10, min(max(r, g), b) is 100,
            // and the result is 100.
            return Math.max(Math.min(r, g), Math.min(Math.max(r, g), b));
        }

        private float coverage(int x, int y) {
            // Anything outside the page reads as empty.
            if (x < 0 || x >= width || y < 0 || y >= height) return 0f;
            // Any pixel size other than 1 is read as 4-byte RGBA with alpha last.
            return pixelSize == 1
                    ? (data[y * width + x] & 0xFF)
                    : (data[(y * width + x) * 4 + 3] & 0xFF);
        }

        private float bilinear(int off, int x0, int y0, float fx, float fy) {
            float v00 = channel(off, x0, y0);
            float v10 = channel(off, x0 + 1, y0);
            float v01 = channel(off, x0, y0 + 1);
            float v11 = channel(off, x0 + 1, y0 + 1);
            return (v00 * (1 - fx) + v10 * fx) * (1 - fy) + (v01 * (1 - fx) + v11 * fx) * fy;
        }

        private int channel(int off, int x, int y) {
            if (x < 0 || x >= width || y < 0 || y >= height) return 0;
            // A single-channel page returns the same value for every channel, so the median is
            // that value.
            if (pixelSize == 1) return data[y * width + x] & 0xFF;
            return data[(y * width + x) * 4 + off] & 0xFF;
        }
    }

    private static final Map<Identifier, Pixels> CACHE = new HashMap<>();

    /** Bumped by {@link #invalidate}: a readback that completed after its atlas re-stitched is stale. */
    private static final Map<Identifier, Integer> GENERATIONS = new HashMap<>();

    /** Readbacks kicked but not yet copied into {@link #CACHE}; prevents double-reads of one page. */
    private static final Set<Identifier> IN_FLIGHT = new HashSet<>();

    /** Pages whose readback failed; retried only after {@link #invalidate}. */
    private static final Set<Identifier> FAILED = new HashSet<>();

    private AtlasPixelCache() {}

    /**
     * The cached atlas if it is already in RAM, else {@code null}.
     *
     * <p>A miss on the render thread starts an async whole-page copy-to-buffer and returns
     * {@code null}; once the copy completes, the decoded pixels land in {@link #CACHE} and later
     * calls return them.
     */
    @Nullable
    public static synchronized Pixels get(Identifier atlasLoc) {
        Pixels cached = CACHE.get(atlasLoc);
        if (cached != null) {
            return cached;
        }
        if (!RenderSystem.isOnRenderThread()) {
            return null; // GPU access only from the render thread
        }
        if (IN_FLIGHT.contains(atlasLoc) || FAILED.contains(atlasLoc)) {
            return null;
        }
        AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(atlasLoc);
        if (texture == null) {
            return null;
        }
        GpuTexture gpuTexture = texture.getTexture();
        if (gpuTexture == null) {
            return null;
        }
        int w = gpuTexture.getWidth(0);
        int h = gpuTexture.getHeight(0);
        int pixelSize = gpuTexture.getFormat().blockSize();
        if (w <= 0 || h <= 0) {
            return null;
        }
        GpuBuffer readback = RenderSystem.getDevice().createBuffer(() -> "ETA glow atlas readback",
                9, (long) w * h * pixelSize);
        // Captured before the copy is kicked off; complete() compares it to detect an invalidate
        // in between.
        int generation = GENERATIONS.getOrDefault(atlasLoc, 0);
        // Marked before the copy is issued so later misses wait instead of issuing a second
        // readback.
        IN_FLIGHT.add(atlasLoc);
        RenderSystem.getDevice().createCommandEncoder().copyTextureToBuffer(gpuTexture, readback, 0L, () -> {
            Pixels result = null;
            try (GpuBufferSlice.MappedView view = readback.map(true, false)) {
                byte[] data = new byte[w * h * pixelSize];
                view.data().get(data);
                result = new Pixels(data, w, h, pixelSize);
            } catch (Exception e) {
                LOGGER.warn("Glow atlas readback failed for {}; glow disabled for this page until it restitches", atlasLoc, e);
            } finally {
                readback.close();
            }
            // Outside the try so the in-flight mark is cleared on success and on failure alike.
            complete(atlasLoc, generation, result);
        }, 0);
        return null;
    }

    /** Lands a completed readback; discarded if the page was invalidated while the copy-to-buffer ran. */
    private static synchronized void complete(Identifier atlasLoc, int generation, @Nullable Pixels pixels) {
        IN_FLIGHT.remove(atlasLoc);
        if (pixels == null) {
            // A failed page stays unreadable until invalidate() clears the mark.
            FAILED.add(atlasLoc);
            return;
        }
        // On a generation mismatch the copy is dropped. The page is no longer in flight, so the
        // next miss starts a fresh readback.
        if (GENERATIONS.getOrDefault(atlasLoc, 0) == generation) {
            CACHE.put(atlasLoc, pixels);
        }
    }

    /** Drops every cached copy. */
    public static synchronized void invalidateAll() {
        // Failure marks are left as they are. Pages in flight get a new generation, so their
        // readback of the old art is dropped.
        CACHE.clear();
        IN_FLIGHT.forEach(atlasLoc -> GENERATIONS.merge(atlasLoc, 1, Integer::sum));
    }

    /**
     * Drops one page, clears its failure mark and bumps its generation so a readback still in flight
     * cannot land a copy of the stale art.
     */
    public static synchronized void invalidate(Identifier atlasLoc) {
        CACHE.remove(atlasLoc);
        FAILED.remove(atlasLoc);
        // A page never invalidated before goes from 0 to 1.
        GENERATIONS.merge(atlasLoc, 1, Integer::sum);
    }
}
