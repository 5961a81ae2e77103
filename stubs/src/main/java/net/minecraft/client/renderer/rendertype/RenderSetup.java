// Stand-in for Minecraft's RenderSetup: what a render type draws with (pipeline, textures, light map, sorting); no GL.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/** The pipeline, the textures by sampler name, and whether the light map is bound and quads sorted. */
public record RenderSetup(RenderPipeline pipeline, Map<String, TextureBinding> textures, boolean useLightmap,
        boolean sortOnUpload) {

    /** Starts a setup drawing with {@code pipeline}. */
    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    /** A texture bound to a sampler, with the sampler it is read through. */
    public record TextureBinding(Identifier location, Supplier<GpuSampler> sampler) {
    }

    /** Collects a setup. */
    public static final class Builder {
        private final RenderPipeline pipeline;
        private final Map<String, TextureBinding> textures = new LinkedHashMap<>();
        private boolean useLightmap;
        private boolean sortOnUpload;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        /** Binds {@code texture} to the sampler {@code samplerName}. */
        public Builder withTexture(String samplerName, Identifier texture, Supplier<GpuSampler> sampler) {
            textures.put(samplerName, new TextureBinding(texture, sampler));
            return this;
        }

        /** Binds the light map. */
        public Builder useLightmap() {
            useLightmap = true;
            return this;
        }

        /** Sorts the quads by depth when they are uploaded. */
        public Builder sortOnUpload() {
            sortOnUpload = true;
            return this;
        }

        /** The setup collected. */
        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, Map.copyOf(textures), useLightmap, sortOnUpload);
        }
    }
}
