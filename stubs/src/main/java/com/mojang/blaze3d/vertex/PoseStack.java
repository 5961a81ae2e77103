// Stand-in for Minecraft's PoseStack: a stack of transformation matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * A stack of poses: the top one is changed by translating, scaling and rotating, and a push keeps a
 * copy to return to with a pop.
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

    /** Rotates the top pose. */
    public void mulPose(Quaternionf rotation) {
        poses.peek().rotate(rotation);
    }

    /** Multiplies the top pose by {@code pose}. */
    public void mulPose(Matrix4f pose) {
        poses.peek().mul(pose);
    }
}
