// Stand-in for FTB Library's Theme: draws the library's buttons, panels and strings.
package dev.ftb.mods.ftblibrary.client.gui.theme;

import dev.ftb.mods.ftblibrary.client.gui.WidgetType;
import dev.ftb.mods.ftblibrary.icon.Color4I;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * How widgets look: buttons and panels as filled rectangles, strings in the client font.
 */
public class Theme {
    /** The theme every screen uses. */
    public static final Theme DEFAULT = new Theme();

    /** Draws a screen's or panel's background. */
    public void drawGui(GuiGraphicsExtractor graphics, int x, int y, int w, int h, WidgetType type) {
        graphics.fill(x, y, x + w, y + h, 0xFF202020);
    }

    /** Draws a button's background, lighter while the pointer is over it. */
    public void drawButton(GuiGraphicsExtractor graphics, int x, int y, int w, int h, WidgetType type) {
        graphics.fill(x, y, x + w, y + h, type == WidgetType.MOUSE_OVER ? 0xFF5A5A5A : 0xFF3A3A3A);
    }

    /** Draws a text box's background. */
    public void drawTextBox(GuiGraphicsExtractor graphics, int x, int y, int w, int h) {
        graphics.fill(x, y, x + w, y + h, 0xFF000000);
    }

    /**
     * Draws {@code text} (a component, or any object as its string) with its top-left at (x, y);
     * returns its width. The stand-in knows no flags.
     */
    public int drawString(GuiGraphicsExtractor graphics, Object text, int x, int y, Color4I color, int flags) {
        Component component = text instanceof Component c ? c : Component.literal(String.valueOf(text));
        graphics.text(Minecraft.getInstance().font, component, x, y, color.rgba(), false);
        return Minecraft.getInstance().font.width(component.getVisualOrderText());
    }
}
