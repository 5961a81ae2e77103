// Stand-in for Blaze3D's GpuSampler: how a texture is read (edge handling and filtering); no GL.
package com.mojang.blaze3d.textures;

/** How a texture is read: at its edges, and between texels. */
public record GpuSampler(String addressMode, FilterMode filter) {
}
