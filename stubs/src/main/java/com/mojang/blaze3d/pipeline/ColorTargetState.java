// Stand-in for Blaze3D's ColorTargetState: how a pipeline writes colour; no GL.
package com.mojang.blaze3d.pipeline;

/** How a pipeline writes colour: its blending. */
public record ColorTargetState(BlendFunction blendFunction) {
}
