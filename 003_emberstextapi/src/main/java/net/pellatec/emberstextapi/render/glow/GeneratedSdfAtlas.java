package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A shared 4096x4096 RGBA texture divided into 256x256 slots, each holding one generated SDF
 * (see {@link BitmapGlyphSdfCache}).
 */
public final class GeneratedSdfAtlas {
    public static final ResourceLocation TEXTURE_LOCATION = ResourceLocation.fromNamespaceAndPath("emberstextapi", "generated_sdf_atlas");
    public static final int SLOT_SIZE = 256;
    public static final int ATLAS_SIZE = 4096;
    public static final int SLOTS_PER_ROW = ATLAS_SIZE / SLOT_SIZE; // 16
    public static final int TOTAL_SLOTS = SLOTS_PER_ROW * SLOTS_PER_ROW; // 256

    @Nullable
    private static DynamicTexture texture;
    @Nullable
    private static NativeImage image;
    /** Reused scratch image for slot uploads. */
    @Nullable
    private static NativeImage slotImage;
    private static int nextSlot = 0;
    private static final ArrayDeque<Integer> FREE_SLOTS = new ArrayDeque<>();

    private GeneratedSdfAtlas() {
    }

    /**
     * Creates and registers the backing texture. Safe to call repeatedly (no-op after the first
     * call).
     */
    public static synchronized void ensureInitialized() {
        if (texture != null) return;

        // The image is cleared to transparent by the loop below before it is registered.
        image = new NativeImage(NativeImage.Format.RGBA, ATLAS_SIZE, ATLAS_SIZE, true);
        for (int y = 0; y < ATLAS_SIZE; y++) {
            for (int x = 0; x < ATLAS_SIZE; x++) {
                image.setPixelRGBA(x, y, 0);
            }
        }
        DynamicTexture tex = new DynamicTexture(image);
        Minecraft.getInstance().getTextureManager().register(TEXTURE_LOCATION, tex);
        // A non-null texture marks initialization as done, so it is assigned only after
        // registration.
        texture = tex;

        // GL setFilter must run on the render thread, so queue the call.
        RenderSystem.recordRenderCall(() -> tex.setFilter(true, false));
    }

    /** Allocates a free slot, or -1 if all slots are currently in use. */
    public static synchronized int allocateSlot() {
        ensureInitialized();

        if (!FREE_SLOTS.isEmpty()) {
            // Freed slots are reused before fresh ones, most recently freed first.
            return FREE_SLOTS.pop();
        }
        if (nextSlot >= TOTAL_SLOTS) {
            return -1;
        }
        // Fresh slots are handed out in order 0..255. After that, only freed slots are available.
        return nextSlot++;
    }

    public static synchronized void freeSlot(int slot) {
        // Out-of-range slots, including the -1 failure value, are ignored.
        if (slot < 0 || slot >= TOTAL_SLOTS) return;
        FREE_SLOTS.push(slot);
    }

    /**
     * Uploads a generated SDF into its slot. The GL upload runs immediately on the render thread,
     * otherwise it is queued for it.
     *
     * @param sdf       row-major 8-bit distance field.
     * @param sdfWidth  ink width plus full padding on both sides.
     * @param sdfHeight ink height plus full padding on both sides.
     */
    public static synchronized void uploadSlot(int slot, byte[] sdf, int sdfWidth, int sdfHeight) {
        if (slot < 0 || slot >= TOTAL_SLOTS) return;
        // A field larger than a slot would spill into neighbouring slots, so it is dropped.
        // BitmapGlyphSdfCache sizes fields to fit.
        if (sdfWidth > SLOT_SIZE || sdfHeight > SLOT_SIZE) return;
        if (image == null || texture == null) return;

        // For example, slot 17 sits at row 1, column 1, which is texel (256, 256).
        int slotX = (slot % SLOTS_PER_ROW) * SLOT_SIZE;
        int slotY = (slot / SLOTS_PER_ROW) * SLOT_SIZE;

        // Build the FULL slot (distance where the SDF is, zero elsewhere) into a reusable scratch
        // image, so stale texels from the previous slot occupant are overwritten entirely. A queued
        // upload gets its own image, closed once uploaded, so a later upload cannot overwrite it.
        boolean queued = !RenderSystem.isOnRenderThread();
        if (slotImage == null && !queued) {
            slotImage = new NativeImage(NativeImage.Format.RGBA, SLOT_SIZE, SLOT_SIZE, false);
        }
        NativeImage scratch = queued
                ? new NativeImage(NativeImage.Format.RGBA, SLOT_SIZE, SLOT_SIZE, false) : slotImage;
        for (int y = 0; y < SLOT_SIZE; y++) {
            for (int x = 0; x < SLOT_SIZE; x++) {
                int packed;
                if (x < sdfWidth && y < sdfHeight) {
                    // RGB = ALPHA = the same distance byte.
                    int b = sdf[y * sdfWidth + x] & 0xFF;
                    // The same byte goes in every channel, so the result doesn't depend on the
                    // image's channel order.
                    packed = (b << 24) | (b << 16) | (b << 8) | b;
                } else {
                    packed = 0;
                }
                scratch.setPixelRGBA(x, y, packed);
            }
        }

        DynamicTexture finalTexture = texture;
        RenderCall upload = () -> {
            finalTexture.bind();
            scratch.upload(0, slotX, slotY, queued);
        };

        if (RenderSystem.isOnRenderThread()) {
            upload.execute();
        } else {
            RenderSystem.recordRenderCall(upload);
        }
    }

    public static float slotU0(int slot) {
        // For example, slot 17 gives 1 * 256 / 4096 = 0.0625.
        return (slot % SLOTS_PER_ROW) * (float) SLOT_SIZE / ATLAS_SIZE;
    }

    public static float slotV0(int slot) {
        return (slot / SLOTS_PER_ROW) * (float) SLOT_SIZE / ATLAS_SIZE;
    }
}
