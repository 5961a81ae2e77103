// Stand-in for Minecraft's EntityRenderDispatcher: draws entities with their renderers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Matrix4f;

/**
 * Draws each entity with the renderer of its kind. The stand-in's model of every kind is one upright
 * quad, the kind's width by its height (in blocks), standing on its feet at the entity's place and
 * drawn from the texture {@code <namespace>:entity/<path>}.
 */
public class EntityRenderDispatcher {
    /** Whether entities cast their round shadow; the stand-in draws none either way. */
    public void setRenderShadow(boolean renderShadow) {
    }

    /**
     * Draws {@code entity} at (x, y, z) in the pose into {@code buffers}: one quad, placed, scaled and
     * turned by the pose; the stand-in model has no facing of its own, so {@code yaw} turns nothing.
     */
    public void render(Entity entity, double x, double y, double z, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int packedLight) {
        EntityType<?> type = entity.getType();
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityCutout(
                Identifier.fromNamespaceAndPath(id.getNamespace(), "entity/" + id.getPath())));
        Matrix4f matrix = new Matrix4f(pose.last().pose()).translate((float) x, (float) y, (float) z);
        float half = type.getWidth() / 2.0F;
        float height = type.getHeight();
        buffer.vertex(matrix, -half, height, 0.0F).color(1.0F, 1.0F, 1.0F, 1.0F).uv(0.0F, 0.0F).uv2(packedLight)
                .endVertex();
        buffer.vertex(matrix, -half, 0.0F, 0.0F).color(1.0F, 1.0F, 1.0F, 1.0F).uv(0.0F, 1.0F).uv2(packedLight)
                .endVertex();
        buffer.vertex(matrix, half, 0.0F, 0.0F).color(1.0F, 1.0F, 1.0F, 1.0F).uv(1.0F, 1.0F).uv2(packedLight)
                .endVertex();
        buffer.vertex(matrix, half, height, 0.0F).color(1.0F, 1.0F, 1.0F, 1.0F).uv(1.0F, 0.0F).uv2(packedLight)
                .endVertex();
    }
}
