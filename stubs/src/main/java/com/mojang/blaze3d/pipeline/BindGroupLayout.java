// Stand-in for Blaze3D's bind group layout: a named group of bindings (uniforms, samplers) a shader reads; no GL.
package com.mojang.blaze3d.pipeline;

/** A group of bindings a shader reads, known by its name. */
public record BindGroupLayout(String name) {
}
