package net.pellatec.emberstextapi.immersivemessages.util;

import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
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
            GuiGraphics graphics,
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
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return 0;
        }

        try {
            ResourceLocation location = ResourceLocation.m_135820_(entityId);
            if (location == null) {
                return 0;
            }

            EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(location);
            if (entityType == null) {
                return 0;
            }

            Entity entity = entityType.m_20615_(mc.f_91073_);
            if (entity == null) {
                return 0;
            }

            // Apply NBT data if provided
            if (nbt != null && !nbt.isEmpty()) {
                try {
                    // Bad NBT is skipped and the entity keeps its default data.
                    CompoundTag nbtTag = TagParser.m_129359_(nbt);
                    entity.m_20258_(nbtTag);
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
            GuiGraphics graphics,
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
        Minecraft mc = Minecraft.m_91087_();
        // Truncated to whole pixels; scale 1.5 gives 24.
        int entitySize = (int) (16 * scale); // Approximate size based on scale

        // Validate and clamp lighting value (0-15)
        int clampedLight = Math.max(0, Math.min(15, lighting));

        // Pack lighting level into both block and sky light components
        int packedLight = LightTexture.m_109885_(clampedLight, clampedLight);

        // Push pose for entity rendering
        graphics.m_280168_().m_85836_();
        // Moves the origin to the bottom centre of the entitySize box. z 100 lifts the model in
        // front of flat GUI drawing.
        graphics.m_280168_().m_252880_(x + offsetX + entitySize / 2.0f, y + offsetY + entitySize, 100.0f);
        float renderScale = scale * 10.0f;
        graphics.m_280168_().m_85841_(renderScale, renderScale, renderScale);

        // Flip 180 degrees around the X axis so the model stands upright in GUI space
        graphics.m_280168_().m_252781_(Axis.f_252529_.m_252977_(180.0f));

        // Apply rotations
        graphics.m_280168_().m_252781_(Axis.f_252436_.m_252977_(180.0f + yaw));
        graphics.m_280168_().m_252781_(Axis.f_252529_.m_252977_(pitch));
        graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(roll));

        // Render the entity
        EntityRenderDispatcher entityRenderDispatcher = mc.m_91290_();
        entityRenderDispatcher.m_114468_(false);
        entityRenderDispatcher.m_114384_(
            entity,
            0.0,
            0.0,
            0.0,
            0.0f,
            0.0f,
            graphics.m_280168_(),
            mc.m_91269_().m_110104_(),
            packedLight
        );
        // Flushed while the pushed pose is still active, before the pose is popped.
        mc.m_91269_().m_110104_().m_109911_();
        entityRenderDispatcher.m_114468_(true);

        graphics.m_280168_().m_85849_();

        return entitySize;
    }
}
