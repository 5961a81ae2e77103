package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayDeque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * CPU-managed atlas texture for runtime-generated SDF payloads.
 *
 * The atlas is a single 4096x4096 DynamicTexture divided into fixed
 * 256x256 slots. Each slot holds one generated SDF, whose byte value is
 * replicated into all four channels.
 */
public final class GeneratedSdfAtlas {
    public static final Identifier TEXTURE_LOCATION = Identifier.fromNamespaceAndPath(
        "emberstextapi", "generated_sdf_atlas"
    );

    public static final int SLOT_SIZE = 256;
    public static final int ATLAS_SIZE = 4096;
    public static final int SLOTS_PER_ROW = ATLAS_SIZE / SLOT_SIZE; // 16
    /**
     * 16 * 16 = 256 slots.
     */
    public static final int TOTAL_SLOTS = SLOTS_PER_ROW * SLOTS_PER_ROW; // 256

    @Nullable
    private static DynamicTexture texture;

    /** Reused staging buffer for slot uploads; see {@link #uploadSlot}. */
    @Nullable
    private static NativeImage slotImage;

    // Slot allocator: freed slots are reused first, then new slots are handed out in order.
    private static int nextSlot = 0;
    private static final ArrayDeque<Integer> FREE_SLOTS = new ArrayDeque<>();

    private GeneratedSdfAtlas() {}

    /** Lazily creates the texture and registers it. */
    public static synchronized void ensureInitialized() {
        if (texture != null) {
            return;
        }
        DynamicTexture tex = new DynamicTexture("ETA generated SDF atlas", ATLAS_SIZE, ATLAS_SIZE, true);
        Minecraft.getInstance().getTextureManager().register(TEXTURE_LOCATION, tex);
        texture = tex;
    }

    @Nullable
    public static synchronized GpuTextureView textureView() {
        ensureInitialized();
        return texture != null ? texture.getTextureView() : null;
    }

    /** Allocates the next free slot, or -1 if the atlas is full. */
    public static synchronized int allocateSlot() {
        ensureInitialized();
        if (!FREE_SLOTS.isEmpty()) {
            // FREE_SLOTS is used as a stack, so the most recently freed slot is handed out first.
            return FREE_SLOTS.pop();
        }
        if (nextSlot >= TOTAL_SLOTS) {
            return -1;
        }
        // nextSlot only grows; once all 256 slots have been handed out, only freed slots can be
        // allocated.
        return nextSlot++;
    }

    /** Returns a slot to the free pool. */
    public static synchronized void freeSlot(int slot) {
        if (slot < 0 || slot >= TOTAL_SLOTS) {
            return;
        }
        FREE_SLOTS.push(slot);
    }

    /**
     * Uploads {@code sdf} (byte-per-pixel, length = sdfWidth * sdfHeight) into
     * the given slot.
     *
     * The entire 256x256 slot is written via a reused scratch NativeImage,
     * with the area outside the SDF cleared to zero. The sdfWidth/height must
     * fit within a slot; if larger, the SDF is dropped.
     */
    public static synchronized void uploadSlot(int slot, byte[] sdf, int sdfWidth, int sdfHeight) {
        if (slot < 0 || slot >= TOTAL_SLOTS) {
            return;
        }
        if (sdfWidth > SLOT_SIZE || sdfHeight > SLOT_SIZE) {
            return;
        }
        // Unlike the other entry points this does not call ensureInitialized, so it does nothing
        // before the texture exists.
        if (texture == null) {
            return;
        }
        // Slot 17 sits in row 1, column 1, so slotX = 256 and slotY = 256.
        int slotX = (slot % SLOTS_PER_ROW) * SLOT_SIZE;
        int slotY = (slot / SLOTS_PER_ROW) * SLOT_SIZE;
        if (slotImage == null) {
            slotImage = new NativeImage(NativeImage.Format.RGBA, SLOT_SIZE, SLOT_SIZE, false);
        }
        NativeImage scratch = slotImage;
        // The whole slot is rewritten so bytes left by an earlier user of a reused slot are
        // cleared.
        for (int y = 0; y < SLOT_SIZE; y++) {
            for (int x = 0; x < SLOT_SIZE; x++) {
                int packed;
                if (x < sdfWidth && y < sdfHeight) {
                    // sdf must hold at least sdfWidth * sdfHeight bytes in row-major order.
                    int b = sdf[y * sdfWidth + x] & 0xFF;
                    // The byte fills all four channel positions, so any channel order reads the
                    // same value.
                    packed = (b << 24) | (b << 16) | (b << 8) | b;
                } else {
                    packed = 0;
                }
                scratch.setPixel(x, y, packed);
            }
        }
        RenderSystem.getDevice().createCommandEncoder().writeToTexture(
            texture.getTexture(), scratch, 0, 0, slotX, slotY
        );
    }

    /** Compute (u0, v0) for the given slot. */
    public static float slotU0(int slot) {
        // Slot 17 gives u0 = 256 / 4096 = 0.0625; slotV0 works the same way on the row.
        return ((slot % SLOTS_PER_ROW) * (float) SLOT_SIZE) / (float) ATLAS_SIZE;
    }

    public static float slotV0(int slot) {
        return ((slot / SLOTS_PER_ROW) * (float) SLOT_SIZE) / (float) ATLAS_SIZE;
    }
}
