// Stand-in for Minecraft's VertexConsumer: receives vertices (position, colour, UV, light); no GL.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

/**
 * Receives vertices one after another: a position starts a vertex, and the calls that follow set
 * its colour, texture coordinates and light. Both the older chain ({@code vertex}, {@code color},
 * {@code uv}, {@code uv2}, {@code endVertex}) and the newer one ({@code addVertex},
 * {@code setColor}, {@code setUv}, {@code setLight}) are offered; every call returns this consumer.
 */
public interface VertexConsumer {
    /** Starts a vertex at a position that is already transformed. */
    VertexConsumer addVertex(float x, float y, float z);

    /** Sets the colour of the current vertex, each channel 0 to 255. */
    VertexConsumer setColor(int red, int green, int blue, int alpha);

    /** Sets the texture coordinates of the current vertex. */
    VertexConsumer setUv(float u, float v);

    /** Sets the overlay coordinates of the current vertex. */
    VertexConsumer setUv1(int u, int v);

    /** Sets the light coordinates (block light, sky light) of the current vertex. */
    VertexConsumer setUv2(int u, int v);

    /** Ends the current vertex; later calls need a new position first. */
    VertexConsumer endVertex();

    /** Starts a vertex at a position transformed by {@code pose}. */
    default VertexConsumer addVertex(Matrix4fc pose, float x, float y, float z) {
        Vector3f at = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(at.x(), at.y(), at.z());
    }

    /** Starts a vertex at a position transformed by {@code pose}. */
    default VertexConsumer vertex(Matrix4f pose, float x, float y, float z) {
        return addVertex(pose, x, y, z);
    }

    /** Sets the colour of the current vertex, each channel 0 to 1. */
    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return setColor(toByte(red), toByte(green), toByte(blue), toByte(alpha));
    }

    /** Sets the colour of the current vertex from 0xAARRGGBB. */
    default VertexConsumer setColor(int argb) {
        return setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    /** Sets the colour of the current vertex, each channel 0 to 1. */
    default VertexConsumer color(float red, float green, float blue, float alpha) {
        return setColor(red, green, blue, alpha);
    }

    /** Sets the colour of the current vertex, each channel 0 to 255. */
    default VertexConsumer color(int red, int green, int blue, int alpha) {
        return setColor(red, green, blue, alpha);
    }

    /** Sets the colour of the current vertex from 0xAARRGGBB. */
    default VertexConsumer color(int argb) {
        return setColor(argb);
    }

    /** Sets the texture coordinates of the current vertex. */
    default VertexConsumer uv(float u, float v) {
        return setUv(u, v);
    }

    /** Sets the packed light of the current vertex. */
    default VertexConsumer setLight(int packedLight) {
        return setUv2(packedLight & 0xFFFF, packedLight >>> 16 & 0xFFFF);
    }

    /** Sets the packed light of the current vertex. */
    default VertexConsumer uv2(int packedLight) {
        return setLight(packedLight);
    }

    /** Sets the light coordinates of the current vertex. */
    default VertexConsumer uv2(int u, int v) {
        return setUv2(u, v);
    }

    /** Sets the packed overlay of the current vertex. */
    default VertexConsumer setOverlay(int packedOverlay) {
        return setUv1(packedOverlay & 0xFFFF, packedOverlay >>> 16 & 0xFFFF);
    }

    private static int toByte(float channel) {
        return Math.max(0, Math.min(255, (int) (channel * 255.0F)));
    }
}
