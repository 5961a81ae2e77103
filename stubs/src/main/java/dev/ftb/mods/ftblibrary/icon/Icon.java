// Stand-in for FTB Library's Icon: something a widget draws in a rectangle.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Something drawn into a rectangle: a colour, an image, or nothing.
 */
public abstract class Icon {
    private static final Icon EMPTY = new Icon() {
        @Override
        public void draw(GuiGraphicsExtractor graphics, int x, int y, int w, int h) {
        }
    };

    /** The icon that draws nothing. */
    public static Icon empty() {
        return EMPTY;
    }

    /** Draws the icon into the rectangle at (x, y), w by h. */
    public abstract void draw(GuiGraphicsExtractor graphics, int x, int y, int w, int h);
}
