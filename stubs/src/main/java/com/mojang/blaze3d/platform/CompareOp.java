// Stand-in for Blaze3D's CompareOp: the comparisons a depth test can make.
package com.mojang.blaze3d.platform;

/** A comparison of a new depth against the stored one. */
public enum CompareOp {
    GREATER_THAN_OR_EQUAL
}
