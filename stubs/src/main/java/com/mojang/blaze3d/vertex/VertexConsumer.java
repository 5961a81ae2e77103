// Stand-in for Minecraft's VertexConsumer: receives vertices (position, colour, UV, light); no GL.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/**
 * Receives vertices one after another: {@code vertex} starts one, and {@code color}, {@code uv} and
 * {@code uv2} set its colour, texture coordinates and light until {@code endVertex}; every call
 * returns this consumer. The newer calls do the same: {@code addVertex} starts a vertex, the
 * {@code set} calls fill it, and the next vertex ends it.
 */
public interface VertexConsumer {
    /** Starts a vertex at a position transformed by {@code pose}. */
    VertexConsumer vertex(Matrix4f pose, float x, float y, float z);

    /** Sets the colour of the current vertex, each channel 0 to 1. */
    VertexConsumer color(float red, float green, float blue, float alpha);

    /** Sets the texture coordinates of the current vertex. */
    VertexConsumer uv(float u, float v);

    /** Sets the packed light of the current vertex. */
    VertexConsumer uv2(int packedLight);

    /** Ends the current vertex; later calls need a new position first. */
    VertexConsumer endVertex();

    /** Starts a vertex at a position transformed by {@code pose}, ending the one before. */
    VertexConsumer addVertex(Matrix4fc pose, float x, float y, float z);

    /** Sets the colour of the current vertex, each channel 0 to 1. */
    VertexConsumer setColor(float red, float green, float blue, float alpha);

    /** Sets the texture coordinates of the current vertex. */
    VertexConsumer setUv(float u, float v);

    /** Sets the second set of texture coordinates (UV1) of the current vertex. */
    VertexConsumer setUv1(int u, int v);

    /** Sets the third set of texture coordinates (UV2, the light) of the current vertex. */
    VertexConsumer setUv2(int u, int v);
}
