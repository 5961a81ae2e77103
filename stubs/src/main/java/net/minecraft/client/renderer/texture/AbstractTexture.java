// Stand-in for Minecraft's AbstractTexture: a client texture with its GPU texture and view.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

/** A texture the client keeps: its GPU texture and the view draws sample. */
public abstract class AbstractTexture {
    protected GpuTexture texture;
    protected GpuTextureView textureView;

    /** The GPU texture. */
    public GpuTexture getTexture() {
        return texture;
    }

    /** The view draws sample. */
    public GpuTextureView getTextureView() {
        return textureView;
    }
}
