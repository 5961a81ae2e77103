// Stand-in for Minecraft's DynamicTexture: a texture the client writes at run time.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

/** A texture written at run time, RGBA, zeroed at first. */
public class DynamicTexture extends AbstractTexture {
    /** Makes a {@code width} by {@code height} texture; the stand-in zeroes it whatever {@code useCalloc}. */
    public DynamicTexture(String label, int width, int height, boolean useCalloc) {
        this.texture = new GpuTexture(label, GpuFormat.RGBA8_UNORM, width, height);
        this.textureView = new GpuTextureView(texture);
    }
}
