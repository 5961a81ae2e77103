// Stand-in for Minecraft's VertexConsumer: receives vertices (position, colour, UV, light); no GL.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Receives vertices one after another: {@code vertex} starts one, and {@code color}, {@code uv} and
 * {@code uv2} set its colour, texture coordinates and light until {@code endVertex}; every call
 * returns this consumer.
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
}
