// Stand-in for Blaze3D's GpuFormat: the formats of texels and vertex attributes, with their sizes.
package com.mojang.blaze3d;

/** A texel or attribute format and its size in bytes. */
public enum GpuFormat {
    RGB32_FLOAT(12),
    RGBA8_UNORM(4),
    RG32_FLOAT(8),
    RG16_SINT(4);

    private final int blockSize;

    GpuFormat(int blockSize) {
        this.blockSize = blockSize;
    }

    /** Bytes per texel or attribute. */
    public int blockSize() {
        return blockSize;
    }
}
