// Stand-in for Blaze3D's GpuTexture: a texture on the GPU, here its texels as a byte array; no GL.
package com.mojang.blaze3d.textures;

import com.mojang.blaze3d.GpuFormat;

/**
 * A texture of one mip level: {@code width * height} texels of {@code format}, row by row, kept as
 * bytes. The device's command encoder writes and reads them.
 */
public class GpuTexture {
    private final String label;
    private final GpuFormat format;
    private final int width;
    private final int height;
    private final byte[] texels;

    /** Makes a texture with every texel zero. */
    public GpuTexture(String label, GpuFormat format, int width, int height) {
        this.label = label;
        this.format = format;
        this.width = width;
        this.height = height;
        this.texels = new byte[width * height * format.blockSize()];
    }

    /** The width of mip level {@code mipLevel}; the stand-in has level 0 only. */
    public int getWidth(int mipLevel) {
        return width;
    }

    /** The height of mip level {@code mipLevel}; the stand-in has level 0 only. */
    public int getHeight(int mipLevel) {
        return height;
    }

    /** The texel format. */
    public GpuFormat getFormat() {
        return format;
    }

    /** The texels, for the command encoder that writes and reads them. */
    public byte[] texels() {
        return texels;
    }

    @Override
    public String toString() {
        return label;
    }
}
