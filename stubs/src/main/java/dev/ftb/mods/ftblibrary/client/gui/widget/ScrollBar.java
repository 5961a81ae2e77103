// Stand-in for FTB Library's ScrollBar: a bar whose thumb shows and sets a scrolled position.
package dev.ftb.mods.ftblibrary.client.gui.widget;

import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * An upright bar (the only plane the mod asks for) with a thumb showing a position between 0 and
 * {@link #getMaxValue()}; the wheel over it moves the position.
 */
public abstract class ScrollBar extends Widget {
    private static final int SCROLL_STEP = 20;

    /** The direction the bar runs. */
    public enum Plane { VERTICAL }

    public ScrollBar(Panel parent, Plane plane) {
        super(parent);
    }

    /** The position now. */
    public abstract int getValue();

    /** The furthest position. */
    public abstract int getMaxValue();

    /** Moves to {@code value}. */
    public abstract void setValue(int value);

    @Override
    public boolean mouseScrolled(double scroll) {
        if (!isMouseOver() || getMaxValue() <= 0) return false;
        setValue(getValue() - (int) (scroll * SCROLL_STEP));
        return true;
    }

    @Override
    public void draw(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, int h) {
        graphics.fill(x, y, x + w, y + h, 0xFF101010);
        if (getMaxValue() <= 0) return;
        int thumb = Math.max(8, h / 4);
        int offset = (int) ((long) (h - thumb) * getValue() / getMaxValue());
        graphics.fill(x, y + offset, x + w, y + offset + thumb, 0xFF808080);
    }
}
