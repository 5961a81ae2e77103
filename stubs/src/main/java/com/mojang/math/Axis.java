// Stand-in for Minecraft's Axis: the rotations about the x, y and z axes.
package com.mojang.math;

import org.joml.Quaternionf;

/**
 * A rotation axis, turning an angle into a rotation about it.
 */
@FunctionalInterface
public interface Axis {
    /** The x axis. */
    Axis XP = radians -> new Quaternionf().rotationX(radians);
    /** The y axis. */
    Axis YP = radians -> new Quaternionf().rotationY(radians);
    /** The z axis. */
    Axis ZP = radians -> new Quaternionf().rotationZ(radians);

    /** The rotation by {@code radians} about this axis. */
    Quaternionf rotation(float radians);

    /** The rotation by {@code degrees} about this axis. */
    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
