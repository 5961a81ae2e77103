// Stand-in for Minecraft's GuiGraphicsExtractor: draws the screen's pieces (items, ...) into a buffer source.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import standin.render.StandInBitmapFont;

/**
 * Draws the pieces of a screen, placed by its pose, into a buffer source.
 */
public class GuiGraphicsExtractor {
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    /** The scissor rects, innermost last, each as {minX, minY, maxX, maxY} within the ones below it. */
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Component> tooltip = new ArrayList<>();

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

    /**
     * Clips what is drawn next to the rectangle from (minX, minY) to (maxX, maxY), within the
     * current clip. The stand-in renderer records every quad, clipped or not, as it draws nothing.
     */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
        int[] outer = scissors.peekLast();
        if (outer != null) {
            minX = Math.max(minX, outer[0]);
            minY = Math.max(minY, outer[1]);
            maxX = Math.min(maxX, outer[2]);
            maxY = Math.min(maxY, outer[3]);
        }
        scissors.addLast(new int[] {minX, minY, maxX, maxY});
    }

    /** Ends the innermost clip. */
    public void disableScissor() {
        if (scissors.pollLast() == null) {
            throw new IllegalStateException("Scissor stack underflow");
        }
    }

    /**
     * Draws the tooltip of {@code style}'s hover event beside the pointer at (mouseX, mouseY): a
     * {@link HoverEvent.ShowText}'s text, 12 pixels right of and above the pointer.
     */
    public void renderComponentHoverEffect(Font font, Style style, int mouseX, int mouseY) {
        if (style != null && style.getHoverEvent() instanceof HoverEvent.ShowText(Component value)) {
            tooltip.add(value);
            text(font, value, mouseX + 12, mouseY - 12, 0xFFFFFFFF, true);
        }
    }

    /** The lines of the tooltips drawn so far, in order; the stand-in game prints them. */
    public List<Component> tooltip() {
        return tooltip;
    }

    /** Draws {@code text} with its top-left at (x, y) in {@code color} (0xAARRGGBB), with a drop shadow if asked. */
    public void text(Font font, String text, int x, int y, int color, boolean dropShadow) {
        font.drawInBatch(text, x, y, color, dropShadow, pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0,
                0xF000F0);
    }

    /** Draws a component as the string overload does, each piece in its own style. */
    public void text(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        font.drawInBatch(text, x, y, color, dropShadow, pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0,
                0xF000F0);
    }

    /** Fills the rectangle from (x0, y0) to (x1, y1) in {@code color} (0xAARRGGBB). */
    public void fill(int x0, int y0, int x1, int y1, int color) {
        Matrix4f matrix = pose.last().pose();
        int minX = Math.min(x0, x1);
        int maxX = Math.max(x0, x1);
        int minY = Math.min(y0, y1);
        int maxY = Math.max(y0, y1);
        float a = (color >>> 24) / 255F;
        float r = (color >> 16 & 0xFF) / 255F;
        float g = (color >> 8 & 0xFF) / 255F;
        float b = (color & 0xFF) / 255F;
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.text(StandInBitmapFont.WHITE_TEXTURE));
        consumer.vertex(matrix, minX, minY, 0).color(r, g, b, a).uv(0, 0).uv2(0xF000F0).endVertex();
        consumer.vertex(matrix, minX, maxY, 0).color(r, g, b, a).uv(0, 1).uv2(0xF000F0).endVertex();
        consumer.vertex(matrix, maxX, maxY, 0).color(r, g, b, a).uv(1, 1).uv2(0xF000F0).endVertex();
        consumer.vertex(matrix, maxX, minY, 0).color(r, g, b, a).uv(1, 0).uv2(0xF000F0).endVertex();
    }

    /**
     * Marks the text between (x0, y0) and (x1, y1) as selected, as the game's blue highlight does;
     * {@code invertText} is the game's blending choice and changes nothing here.
     */
    public void textHighlight(int x0, int y0, int x1, int y1, boolean invertText) {
        fill(x0, y0, x1, y1, 0xFF0000FF);
    }
}
