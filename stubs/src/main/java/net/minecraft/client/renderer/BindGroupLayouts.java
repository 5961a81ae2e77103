// Stand-in for Minecraft's BindGroupLayouts: the bind groups the game's shaders share.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.BindGroupLayout;

/** The bind groups the game's shaders read. */
public final class BindGroupLayouts {
    public static final BindGroupLayout GLOBALS = new BindGroupLayout("Globals");
    public static final BindGroupLayout MATRICES_PROJECTION = new BindGroupLayout("Projection");
    public static final BindGroupLayout SAMPLER0 = new BindGroupLayout("Sampler0");
    public static final BindGroupLayout FOG = new BindGroupLayout("Fog");
    public static final BindGroupLayout SAMPLER2 = new BindGroupLayout("Sampler2");

    private BindGroupLayouts() {
    }
}
