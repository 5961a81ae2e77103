// Stand-in for Minecraft's LightTexture: packs block and sky light into one int; no texture.
package net.minecraft.client.renderer;

/**
 * Packs block light and sky light (0 to 15 each) into the int that vertices carry.
 */
public final class LightTexture {
    /** Full block and sky light. */
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {
    }

    /** Packs block and sky light. */
    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    /** The block light of a packed value. */
    public static int block(int packed) {
        return (packed & 0xFFFF) >> 4;
    }

    /** The sky light of a packed value. */
    public static int sky(int packed) {
        return packed >>> 20 & 0xF;
    }
}
