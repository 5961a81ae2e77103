// Stand-in for Minecraft's PoseStack, also in the 2-D shape of the GUI's pose stack: a stack of transformation matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * A stack of poses: the top one is changed by translating, scaling and rotating (in 3-D, or in the
 * screen's plane as the GUI's 2-D pose stack does), and a push keeps a copy to return to with a pop.
 */
public class PoseStack {
    private final Deque<Matrix4f> poses = new ArrayDeque<>();

    /** Makes a stack holding the identity pose. */
    public PoseStack() {
        poses.push(new Matrix4f());
    }

    /** Keeps a copy of the top pose, to come back to with {@link #popPose()}. */
    public void pushPose() {
        poses.push(new Matrix4f(poses.peek()));
    }

    /** Drops the top pose. */
    public void popPose() {
        poses.pop();
    }

    /** Moves the top pose. */
    public void translate(float x, float y, float z) {
        poses.peek().translate(x, y, z);
    }

    /** Scales the top pose. */
    public void scale(float x, float y, float z) {
        poses.peek().scale(x, y, z);
    }

    /** Moves the top pose in the screen's plane, as the 2-D GUI pose does. */
    public void translate(float x, float y) {
        poses.peek().translate(x, y, 0.0F);
    }

    /** Scales the top pose in the screen's plane. */
    public void scale(float x, float y) {
        poses.peek().scale(x, y, 1.0F);
    }

    /** Turns the top pose in the screen's plane by {@code angle} radians. */
    public void rotate(float angle) {
        poses.peek().rotateZ(angle);
    }

    /** Rotates the top pose. */
    public void mulPose(Quaternionf rotation) {
        poses.peek().rotate(rotation);
    }

    /** Multiplies the top pose by {@code pose}. */
    public void mulPose(Matrix4f pose) {
        poses.peek().mul(pose);
    }

    /** The top pose. */
    public Pose last() {
        return new Pose(poses.peek());
    }

    /**
     * One pose of the stack.
     */
    public record Pose(Matrix4f pose) {
    }
}
