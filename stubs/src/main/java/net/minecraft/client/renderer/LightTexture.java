// Stand-in for Minecraft's LightTexture: packs block and sky light into one int; no texture.
package net.minecraft.client.renderer;

/**
 * Packs block light and sky light (0 to 15 each) into the int that vertices carry.
 */
public final class LightTexture {
    private LightTexture() {
    }

    /** Packs block and sky light. */
    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
