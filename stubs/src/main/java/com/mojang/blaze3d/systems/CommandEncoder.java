// Stand-in for Blaze3D's CommandEncoder: writes images into textures and copies textures into buffers; no GL.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTexture;

/**
 * Commands to the GPU. An upload writes at once, as the driver takes the bytes when called; a copy
 * into a buffer completes at the end of the frame, when its callback runs.
 */
public class CommandEncoder {
    private final GpuDevice device;

    CommandEncoder(GpuDevice device) {
        this.device = device;
    }

    /** Writes the whole of {@code image} into mip level 0 of {@code texture} with its top-left at (destX, destY). */
    public void writeToTexture(GpuTexture texture, NativeImage image, int mipLevel, int depthOrLayer, int destX,
            int destY) {
        int texelSize = texture.getFormat().blockSize();
        int rowBytes = image.getWidth() * texelSize;
        for (int row = 0; row < image.getHeight(); row++) {
            System.arraycopy(image.pixels(), row * rowBytes, texture.texels(),
                    ((destY + row) * texture.getWidth(0) + destX) * texelSize, rowBytes);
        }
    }

    /** Copies {@code texture}'s texels into {@code buffer} from {@code offset} at the end of the frame, then runs {@code onCopied}. */
    public void copyTextureToBuffer(GpuTexture texture, GpuBuffer buffer, long offset, Runnable onCopied,
            int mipLevel) {
        device.queue(() -> {
            buffer.contents().put(Math.toIntExact(offset), texture.texels());
            onCopied.run();
        });
    }
}
