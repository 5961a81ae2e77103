package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Caches the raw BGRA8 pixels of glyph atlas textures on the CPU, read back from the uploaded GL
 * textures, for the {@link BitmapGlyphSdfCache} SDF pipeline.
 *
 * <p>The read-back itself needs the render thread (it uses GL calls); once cached, the pixels can be
 * queried from any thread.
 */
public final class AtlasPixelCache {
    private static final Map<ResourceLocation, Pixels> CACHE = new HashMap<>();

    private AtlasPixelCache() {
    }

    /**
     * Returns the cached pixels for {@code atlasLoc}, reading them back if needed, or null if the
     * texture can't be read now (not on the render thread, texture missing or not uploaded).
     */
    @Nullable
    public static synchronized Pixels get(ResourceLocation atlasLoc) {
        Pixels cached = CACHE.get(atlasLoc);
        if (cached != null) return cached;
        // Reading back needs the GL context, so off-thread callers get null without caching
        // anything. A later render-thread call fills the cache.
        if (!RenderSystem.isOnRenderThread()) return null;

        AbstractTexture texture = Minecraft.getInstance().getTextureManager().getTexture(atlasLoc);
        if (texture == null) return null;
        int id = texture.getId();
        // An id of 0 or below means no GL texture object exists yet, so there is nothing to read.
        if (id <= 0) return null;

        RenderSystem.bindTexture(id);
        int w = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
        int h = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
        if (w <= 0 || h <= 0) return null;

        // Four bytes per texel (BGRA8). For example, a 256x256 atlas needs 262,144 bytes. The
        // direct buffer is written by GL starting at position 0.
        ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL12.GL_BGRA, GL11.GL_UNSIGNED_BYTE, buf);
        Pixels pixels = new Pixels(buf, w, h);
        // The entry stays until invalidate() is called for this atlas. Until then, later calls
        // return these pixels even if the GL texture changes.
        CACHE.put(atlasLoc, pixels);
        return pixels;
    }

    /** Drops the cached pixels for one atlas. */
    public static synchronized void invalidate(ResourceLocation atlasLoc) {
        CACHE.remove(atlasLoc);
    }

    /**
     * An atlas read-back, queryable by atlas pixel coordinates from any thread.
     * Channel offsets are BGRA memory order (b=0, g=1, r=2, a=3).
     */
    public static final class Pixels {
        private final ByteBuffer buf;
        public final int width;
        public final int height;

        Pixels(ByteBuffer buf, int width, int height) {
            this.buf = buf;
            this.width = width;
            this.height = height;
        }

        /**
         * The coverage value (0..255, as a float) at atlas coords {@code (px, py)}: for an MSDF
         * source the median of the bilinearly sampled R, G and B channels, otherwise the alpha of
         * the texel containing the point. Texels outside the atlas read as 0.
         */
        public float sampleSource(boolean msdf, float px, float py) {
            if (!msdf) return channel(3, (int) Math.floor(px), (int) Math.floor(py));

            // Bilinear per channel around texel centers, then the median of the three channels.
            float cx = px - 0.5F, cy = py - 0.5F;
            int x0 = (int) Math.floor(cx), y0 = (int) Math.floor(cy);
            float fx = cx - x0, fy = cy - y0;

            float r = bilinear(2, x0, y0, fx, fy);
            float g = bilinear(1, x0, y0, fx, fy);
            float b = bilinear(0, x0, y0, fx, fy);
            // This is the median of three values. For example, r=10, g=200, b=120 gives max(10,
            // min(200, 120)) = 120.
            return Math.max(Math.min(r, g), Math.min(Math.max(r, g), b));
        }

        private float bilinear(int off, int x0, int y0, float fx, float fy) {
            float v00 = channel(off, x0, y0), v10 = channel(off, x0 + 1, y0);
            float v01 = channel(off, x0, y0 + 1), v11 = channel(off, x0 + 1, y0 + 1);
            return (v00 * (1 - fx) + v10 * fx) * (1 - fy)
                    + (v01 * (1 - fx) + v11 * fx) * fy;
        }

        private int channel(int off, int x, int y) {
            // Out-of-range texels read as 0, so bilinear samples at the atlas edge blend toward
            // empty coverage.
            if (x < 0 || x >= width || y < 0 || y >= height) return 0;
            return buf.get((y * width + x) * 4 + off) & 0xFF;
        }
    }
}
