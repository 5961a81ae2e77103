// Stand-in for Blaze3D's NativeImage: an image in memory (RGBA bytes) that is uploaded to textures.
package com.mojang.blaze3d.platform;

/** An image of {@code width * height} pixels in memory, four bytes (R, G, B, A) each, row by row. */
public class NativeImage {
    private final int width;
    private final int height;
    private final byte[] pixels;

    /** Makes an image with every pixel zero; the stand-in has RGBA only and allocates on the heap whatever {@code useCalloc}. */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new byte[width * height * 4];
    }

    /** Sets the pixel at (x, y) to {@code color} (0xAARRGGBB). */
    public void setPixel(int x, int y, int color) {
        int at = (y * width + x) * 4;
        pixels[at] = (byte) (color >> 16);
        pixels[at + 1] = (byte) (color >> 8);
        pixels[at + 2] = (byte) color;
        pixels[at + 3] = (byte) (color >>> 24);
    }

    /** The width in pixels. */
    public int getWidth() {
        return width;
    }

    /** The height in pixels. */
    public int getHeight() {
        return height;
    }

    /** The pixel bytes, for the command encoder that uploads them. */
    public byte[] pixels() {
        return pixels;
    }

    /** Pixel layouts. */
    public enum Format {
        RGBA
    }
}
