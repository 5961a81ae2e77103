package net.pellatec.emberstextapi.neoforge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.pellatec.emberstextapi.client.TextHitRegions;

import org.joml.Matrix4f;

/**
 * A screen for {@link HoverTooltipTest} that draws glyphs whose hover shows a tip. It is a class of
 * its own, which the test reaches only through static calls, so that it and the mixin targets it
 * names load once the game has applied the mixins.
 */
final class TipScreen extends Screen {
    private final boolean drawsTooltip;

    private TipScreen(boolean drawsTooltip) {
        super(Component.literal(""));
        this.drawsTooltip = drawsTooltip;
    }

    /**
     * Opens a screen that either draws tip A's glyphs and their tooltip, as an interactive component
     * does, or draws A's glyphs, B's over them, and C's 20 pixels lower within a clip one glyph wide.
     */
    static void open(boolean drawsTooltip) {
        Minecraft.getInstance().setScreen(new TipScreen(drawsTooltip));
    }

    /** Records a region 10 pixels wide at (0, y) whose hover shows {@code tip}. */
    static void region(int y, String tip) {
        TextHitRegions.add(new Matrix4f(), 0, y, 10, tip(tip));
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Style a = draw(graphics, 0, "A");
        if (drawsTooltip) {
            graphics.renderComponentHoverEffect(font, a, mouseX, mouseY);
            return;
        }
        draw(graphics, 0, "B");
        graphics.enableScissor(0, 20, 6, 40);
        draw(graphics, 20, "C");
        graphics.disableScissor();
    }

    /** Draws two glyphs at (0, y) whose hover shows {@code tip}; returns their style. */
    private Style draw(GuiGraphicsExtractor graphics, int y, String tip) {
        Style style = tip(tip);
        font.drawInBatch(Component.literal("ab").setStyle(style), 0, y, 0xFFFFFFFF, false,
                graphics.pose().last().pose(), graphics.bufferSource(), Font.DisplayMode.NORMAL, 0, 0xF000F0);
        return style;
    }

    private static Style tip(String text) {
        return Style.EMPTY.withHoverEvent(new HoverEvent.ShowText(Component.literal(text)));
    }
}
