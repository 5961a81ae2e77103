package net.pellatec.emberstextapi.immersivemessages.util;

import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;

public final class EntityRenderer {
    private EntityRenderer() {}

    /**
     * Returns 0 when no level is loaded, the id or type does not resolve, or rendering throws;
     * otherwise returns the pixel size from renderEntity.
     */
    public static int render(
            GuiGraphicsExtractor graphics,
            String entityId,
            float x,
            float y,
            float scale,
            float offsetX,
            float offsetY,
            float yaw,
            float pitch,
            float roll,
            int lighting,
            @Nullable Float spin,
            @Nullable String nbt
    ) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return 0;
        }

        try {
            Identifier location = Identifier.tryParse(entityId);
            if (location == null) {
                return 0;
            }

            // getValue would answer the registry's default type for an id it does not hold.
            EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.getOptional(location).orElse(null);
            if (entityType == null) {
                return 0;
            }

            Entity entity = entityType.create(mc.level);
            if (entity == null) {
                return 0;
            }

            // Apply NBT data if provided
            if (nbt != null && !nbt.isEmpty()) {
                try {
                    // Bad NBT is skipped and the entity keeps its default data.
                    CompoundTag nbtTag = TagParser.parseTag(nbt);
                    entity.load(nbtTag);
                } catch (Exception e) {
                    // Ignore NBT parsing errors
                }
            }

            // Calculate spin rotation if spin speed is set
            float finalYaw = yaw;
            if (spin != null && spin != 0.0f) {
                // Convert system time to ticks (50 ms per tick)
                float timeInTicks = System.nanoTime() / 50_000_000f;
                finalYaw = yaw + timeInTicks * spin;
                // Wrap around 360 degrees
                finalYaw = finalYaw % 360.0f;
            }

            return renderEntity(graphics, entity, x, y, scale, offsetX, offsetY, finalYaw, pitch, roll, lighting);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int renderEntity(
            GuiGraphicsExtractor graphics,
            Entity entity,
            float x,
            float y,
            float scale,
            float offsetX,
            float offsetY,
            float yaw,
            float pitch,
            float roll,
            int lighting
    ) {
        Minecraft mc = Minecraft.getInstance();
        // Truncated to whole pixels; scale 1.5 gives 24.
        int entitySize = (int) (16 * scale); // Approximate size based on scale

        // Validate and clamp lighting value (0-15)
        int clampedLight = Math.max(0, Math.min(15, lighting));

        // Pack lighting level into both block and sky light components
        int packedLight = LightTexture.pack(clampedLight, clampedLight);

        // Push pose for entity rendering
        graphics.pose().pushPose();
        // Moves the origin to the bottom centre of the entitySize box. z 100 lifts the model in
        // front of flat GUI drawing.
        graphics.pose().translate(x + offsetX + entitySize / 2.0f, y + offsetY + entitySize, 100.0f);
        float renderScale = scale * 10.0f;
        graphics.pose().scale(renderScale, renderScale, renderScale);

        // Flip 180 degrees around the X axis so the model stands upright in GUI space
        graphics.pose().mulPose(Axis.XP.rotationDegrees(180.0f));

        // Apply rotations
        graphics.pose().mulPose(Axis.YP.rotationDegrees(180.0f + yaw));
        graphics.pose().mulPose(Axis.XP.rotationDegrees(pitch));
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(roll));

        // Render the entity
        EntityRenderDispatcher entityRenderDispatcher = mc.getEntityRenderDispatcher();
        entityRenderDispatcher.setRenderShadow(false);
        // The shadow and the pose are restored also when the entity's renderer throws.
        try {
            entityRenderDispatcher.render(
                entity,
                0.0,
                0.0,
                0.0,
                0.0f,
                0.0f,
                graphics.pose(),
                mc.renderBuffers().bufferSource(),
                packedLight
            );
            // Flushed while the pushed pose is still active, before the pose is popped.
            mc.renderBuffers().bufferSource().endBatch();
        } finally {
            entityRenderDispatcher.setRenderShadow(true);

            graphics.pose().popPose();
        }

        return entitySize;
    }
}
