// Stand-in for Blaze3D's sampler cache: hands out the samplers draws read textures through.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

/** Hands out samplers. */
public final class SamplerCache {
    SamplerCache() {
    }

    /** The sampler that clamps to the texture's edge and reads with {@code filter}. */
    public GpuSampler getClampToEdge(FilterMode filter) {
        return new GpuSampler("CLAMP_TO_EDGE", filter);
    }
}
