// Stand-in for Minecraft's EntityRenderDispatcher: draws entities with their renderers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

/**
 * Draws each entity with the renderer of its kind. The stand-in game has no entity models, so no
 * entity draws anything.
 */
public class EntityRenderDispatcher {
    /** Whether entities cast their round shadow; the stand-in draws none either way. */
    public void setRenderShadow(boolean renderShadow) {
    }

    /** Draws {@code entity} at (x, y, z) in the pose; the stand-in has no model to draw. */
    public void render(Entity entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int packedLight) {
    }
}
