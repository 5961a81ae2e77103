package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4573;

import org.jetbrains.annotations.Nullable;

/**
 * Own 4096² RGBA atlas texture holding generated glyph SDF slots.
 *
 * <p>Fixed 256² slots in a 16×16 grid, allocated lazily from a free list.
 * When every slot is in use {@link #allocateSlot()} returns {@code -1}.
 */
public final class GeneratedSdfAtlas {

    /** Location the texture registers under. */
    public static final class_2960 TEXTURE_LOCATION =
            new class_2960("emberstextapi", "generated_sdf_atlas");

    /** Per-slot edge in texels. */
    public static final int SLOT_SIZE = 256;
    /** Atlas edge in texels. */
    public static final int ATLAS_SIZE = 4096;
    /**
     * 4096 / 256 = 16 slots per row, so there are 16 × 16 = 256 slots in total.
     */
    public static final int SLOTS_PER_ROW = ATLAS_SIZE / SLOT_SIZE;
    public static final int TOTAL_SLOTS = SLOTS_PER_ROW * SLOTS_PER_ROW;

    @Nullable
    private static class_1043 texture;
    @Nullable
    private static class_1011 image;
    /** Reused slot-sized staging image for slot uploads. */
    @Nullable
    private static class_1011 slotImage;

    /**
     * Freed slots in FREE_SLOTS are handed out before nextSlot grows. nextSlot never shrinks.
     */
    private static int nextSlot = 0;
    private static final ArrayDeque<Integer> FREE_SLOTS = new ArrayDeque<>();

    private GeneratedSdfAtlas() {
    }

    /** Creates and registers the zero-filled texture on first use;
     *  idempotent. */
    public static synchronized void ensureInitialized() {
        if (texture != null) {
            return;
        }
        // Every texel is cleared, so slots that were never uploaded read as zero.
        class_1011 img = new class_1011(class_1011.class_1012.field_4997, ATLAS_SIZE,
                ATLAS_SIZE, true);
        image = img;
        for (int y = 0; y < ATLAS_SIZE; y++) {
            for (int x = 0; x < ATLAS_SIZE; x++) {
                img.method_4305(x, y, 0);
            }
        }
        class_1043 tex = new class_1043(img);
        class_310.method_1551().method_1531()
                .method_4616(TEXTURE_LOCATION, tex);
        texture = tex;
        // The texture call is deferred to the render thread, because initialization can run from
        // any thread that allocates a slot.
        RenderSystem.recordRenderCall(() ->
                tex.method_4527(true, false));
    }

    /**
     * Reserves a slot, initializing the atlas if needed. Returns {@code -1}
     * when all {@link #TOTAL_SLOTS} slots are in use.
     */
    public static synchronized int allocateSlot() {
        ensureInitialized();
        if (!FREE_SLOTS.isEmpty()) {
            return FREE_SLOTS.pop();
        }
        if (nextSlot >= TOTAL_SLOTS) {
            return -1;
        }
        return nextSlot++;
    }

    /** Returns a slot to the free list. */
    public static synchronized void freeSlot(int slot) {
        // Out-of-range values are ignored, including the -1 returned when the atlas is full.
        if (slot < 0 || slot >= TOTAL_SLOTS) {
            return;
        }
        FREE_SLOTS.push(slot);
    }

    /**
     * Uploads a generated SDF into its slot (top-left origin), directly on
     * the render thread or deferred to it. Each byte is written to all four
     * channels; pixels outside {@code sdfWidth x sdfHeight} are cleared.
     *
     * @param sdf       row-major bytes, stride {@code sdfWidth}
     * @param sdfWidth  content width
     * @param sdfHeight content height
     */
    public static synchronized void uploadSlot(int slot, byte[] sdf,
                                               int sdfWidth, int sdfHeight) {
        // Content larger than a slot is rejected whole, not cropped.
        if (slot < 0 || slot >= TOTAL_SLOTS || sdfWidth > SLOT_SIZE
                || sdfHeight > SLOT_SIZE) {
            return;
        }
        class_1011 img = image;
        class_1043 tex = texture;
        if (img == null || tex == null) {
            return;
        }
        // Slot 17 sits in row 1, column 1, so ox = 256 and oy = 256.
        int ox = (slot % SLOTS_PER_ROW) * SLOT_SIZE;
        int oy = (slot / SLOTS_PER_ROW) * SLOT_SIZE;
        // Stage the slot (content + zeroed margins), then upload it as a
        // sub-region of the atlas texture. A queued upload gets its own staging
        // image, closed once uploaded, so a later upload cannot overwrite it.
        boolean queued = !RenderSystem.isOnRenderThread();
        class_1011 slotImg = queued ? null : slotImage;
        if (slotImg == null) {
            slotImg = new class_1011(class_1011.class_1012.field_4997, SLOT_SIZE,
                    SLOT_SIZE, false);
            if (!queued) {
                slotImage = slotImg;
            }
        }
        class_1011 staging = slotImg;
        for (int y = 0; y < SLOT_SIZE; y++) {
            for (int x = 0; x < SLOT_SIZE; x++) {
                int i = 0;
                if (x < sdfWidth && y < sdfHeight) {
                    int v = sdf[y * sdfWidth + x] & 0xFF;
                    // The byte goes into all four channels. For example, 0x80 becomes 0x80808080.
                    i = v << 24 | v << 16 | v << 8 | v;
                }
                staging.method_4305(x, y, i);
            }
        }
        int sx = ox;
        int sy = oy;
        var upload = (class_4573) () -> {
            tex.method_23207();
            staging.method_4301(0, sx, sy, queued);
        };
        if (RenderSystem.isOnRenderThread()) {
            upload.execute();
        } else {
            RenderSystem.recordRenderCall(upload);
        }
    }

    /** Slot UV origin in atlas-normalized coordinates. */
    public static float slotU0(int slot) {
        // For slot 17, U0 = 1 × 256 / 4096 = 0.0625. V0 works the same way from the row.
        return (slot % SLOTS_PER_ROW) * (float) SLOT_SIZE / ATLAS_SIZE;
    }

    public static float slotV0(int slot) {
        return (slot / SLOTS_PER_ROW) * (float) SLOT_SIZE / ATLAS_SIZE;
    }
}
