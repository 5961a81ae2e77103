// Stand-in for Blaze3D's GpuTextureView: a view of a texture that a draw samples.
package com.mojang.blaze3d.textures;

/** A view of {@code texture} for sampling. */
public record GpuTextureView(GpuTexture texture) {
}
