// Stand-in for Blaze3D's RenderPipeline: a record of the shaders, vertex layout and GPU states a draw uses; no GL.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** What a draw runs with, as the code gave it to the builder. */
public record RenderPipeline(Identifier location, Identifier vertexShader, Identifier fragmentShader,
        List<BindGroupLayout> bindGroupLayouts, Map<String, Integer> shaderDefines, Map<Integer, VertexFormat> vertexBindings,
        PrimitiveTopology primitiveTopology, ColorTargetState colorTargetState,
        Optional<DepthStencilState> depthStencilState) {

    /** Starts a pipeline from shared pieces ({@code snippets}); the stand-in has none to share. */
    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    /** A piece that several pipelines share. */
    public record Snippet() {
    }

    /** Collects a pipeline. */
    public static final class Builder {
        private final List<BindGroupLayout> bindGroupLayouts = new ArrayList<>();
        private final Map<String, Integer> shaderDefines = new LinkedHashMap<>();
        private final Map<Integer, VertexFormat> vertexBindings = new LinkedHashMap<>();
        private Identifier location;
        private Identifier vertexShader;
        private Identifier fragmentShader;
        private PrimitiveTopology primitiveTopology;
        private ColorTargetState colorTargetState;
        private Optional<DepthStencilState> depthStencilState = Optional.empty();

        private Builder() {
        }

        /** Adds a group of bindings the shaders read. */
        public Builder withBindGroupLayout(BindGroupLayout layout) {
            bindGroupLayouts.add(layout);
            return this;
        }

        /** Sets how colours are written and blended. */
        public Builder withColorTargetState(ColorTargetState state) {
            colorTargetState = state;
            return this;
        }

        /** Sets the depth test. */
        public Builder withDepthStencilState(DepthStencilState state) {
            return withDepthStencilState(Optional.of(state));
        }

        /** Sets the depth test, or none. */
        public Builder withDepthStencilState(Optional<DepthStencilState> state) {
            depthStencilState = state;
            return this;
        }

        /** Defines a constant for the shaders. */
        public Builder withShaderDefine(String name, int value) {
            shaderDefines.put(name, value);
            return this;
        }

        /** Sets the vertex layout of a binding. */
        public Builder withVertexBinding(int binding, VertexFormat format) {
            vertexBindings.put(binding, format);
            return this;
        }

        /** Sets what the vertices make. */
        public Builder withPrimitiveTopology(PrimitiveTopology topology) {
            primitiveTopology = topology;
            return this;
        }

        /** Sets the pipeline's id. */
        public Builder withLocation(Identifier id) {
            location = id;
            return this;
        }

        /** Sets the vertex shader. */
        public Builder withVertexShader(Identifier shader) {
            vertexShader = shader;
            return this;
        }

        /** Sets the fragment shader. */
        public Builder withFragmentShader(Identifier shader) {
            fragmentShader = shader;
            return this;
        }

        /** The pipeline collected. */
        public RenderPipeline build() {
            return new RenderPipeline(location, vertexShader, fragmentShader, List.copyOf(bindGroupLayouts),
                    Map.copyOf(shaderDefines), Map.copyOf(vertexBindings), primitiveTopology, colorTargetState,
                    depthStencilState);
        }
    }
}
