// Stand-in for Blaze3D's PrimitiveTopology: what shapes a pipeline's vertices make.
package com.mojang.blaze3d;

/** What shapes vertices make. */
public enum PrimitiveTopology {
    QUADS
}
