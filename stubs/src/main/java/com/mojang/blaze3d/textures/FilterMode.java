// Stand-in for Blaze3D's FilterMode: how a texture is read between texels.
package com.mojang.blaze3d.textures;

/** How a texture is read between texels. */
public enum FilterMode {
    LINEAR
}
