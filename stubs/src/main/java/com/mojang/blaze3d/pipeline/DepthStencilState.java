// Stand-in for Blaze3D's DepthStencilState: a pipeline's depth test, write and bias; no GL.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.CompareOp;

/** The depth test, whether depth is written, and the depth bias (scale and constant). */
public record DepthStencilState(CompareOp depthTest, boolean writeDepth, float depthBiasScale, float depthBiasConstant) {
}
