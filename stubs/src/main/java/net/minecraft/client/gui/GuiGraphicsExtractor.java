// Stand-in for Minecraft's GuiGraphicsExtractor: draws the screen's pieces (items, ...) into a buffer source.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

/**
 * Draws the pieces of a screen, placed by its pose, into a buffer source.
 */
public class GuiGraphicsExtractor {
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();

    /** Makes graphics that draw into {@code bufferSource}; the stand-in needs nothing of the client. */
    public GuiGraphicsExtractor(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    /** The width of the screen in GUI pixels; the stand-in screen is a fixed 320 by 240. */
    public int guiWidth() {
        return 320;
    }

    /** The height of the screen in GUI pixels. */
    public int guiHeight() {
        return 240;
    }

    /** The buffer source things are drawn into. */
    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /** Finishes what has been drawn so far. */
    public void flush() {
        bufferSource.endBatch();
    }

    /** The pose that places what is drawn. */
    public PoseStack pose() {
        return pose;
    }

    /**
     * Draws an item's icon at (x, y): one 16 by 16 quad under the pose, from the item's texture
     * {@code <namespace>:item/<path>} (the stand-in's item models are flat icons), fully lit.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.itemEntityTranslucentCull(
                Identifier.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath())));
        Matrix4f matrix = pose.last().pose();
        buffer.vertex(matrix, x, y, 0.0F).color(1.0F, 1.0F, 1.0F, 1.0F).uv(0.0F, 0.0F).uv2(0xF000F0).endVertex();
        buffer.vertex(matrix, x, y + 16, 0.0F).color(1.0F, 1.0F, 1.0F, 1.0F).uv(0.0F, 1.0F).uv2(0xF000F0).endVertex();
        buffer.vertex(matrix, x + 16, y + 16, 0.0F).color(1.0F, 1.0F, 1.0F, 1.0F).uv(1.0F, 1.0F).uv2(0xF000F0)
                .endVertex();
        buffer.vertex(matrix, x + 16, y, 0.0F).color(1.0F, 1.0F, 1.0F, 1.0F).uv(1.0F, 0.0F).uv2(0xF000F0).endVertex();
    }
}
