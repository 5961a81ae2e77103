// Stand-in for Minecraft's GuiGraphicsExtractor: draws the screen's pieces (items, ...) into a buffer source.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;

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

    /** Draws an item's icon at (x, y); the stand-in game has no item models, so nothing is drawn. */
    public void renderItem(ItemStack stack, int x, int y) {
    }
}
