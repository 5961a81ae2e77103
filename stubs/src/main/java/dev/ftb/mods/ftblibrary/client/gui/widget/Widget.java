// Stand-in for FTB Library's Widget: a rectangle of a screen that draws itself and takes input.
package dev.ftb.mods.ftblibrary.client.gui.widget;

import dev.ftb.mods.ftblibrary.client.gui.input.Key;
import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A rectangle of a screen, placed relative to its parent panel: it draws itself and takes the
 * input the panel hands on. Input methods answer whether they used the input.
 */
public class Widget {
    public final Panel parent;
    /** The position within the parent's content. */
    public int posX, posY;
    public int width, height;

    public Widget(Panel parent) {
        this.parent = parent;
    }

    /** The screen this widget is part of. */
    public BaseScreen getGui() {
        return parent.getGui();
    }

    /** The left edge on the screen: the parent's plus this widget's position. */
    public int getX() {
        return parent == null ? posX : parent.getX() + posX;
    }

    /** The top edge on the screen: the parent's, less its scroll, plus this widget's position. */
    public int getY() {
        return parent == null ? posY : parent.getY() - parent.getScrollY() + posY;
    }

    /** Sets the size. */
    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /** Sets the position within the parent and the size. */
    public void setPosAndSize(int x, int y, int w, int h) {
        posX = x;
        posY = y;
        setSize(w, h);
    }

    /** The pointer's x on the screen. */
    public int getMouseX() {
        return getGui().mouseX;
    }

    /** The pointer's y on the screen. */
    public int getMouseY() {
        return getGui().mouseY;
    }

    /**
     * Whether the pointer is over this widget, and inside every enclosing panel that only lets
     * its widgets take input inside it.
     */
    public boolean isMouseOver() {
        int mx = getMouseX();
        int my = getMouseY();
        if (!contains(mx, my)) return false;
        for (Panel p = parent; p != null; p = p.parent) {
            if (p.onlyInteractWithWidgetsInside && !p.contains(mx, my)) return false;
        }
        return true;
    }

    boolean contains(int x, int y) {
        return x >= getX() && y >= getY() && x < getX() + width && y < getY() + height;
    }

    /** Whether a shift key is held. */
    public static boolean isShiftKeyDown() {
        return Minecraft.getInstance().hasShiftDown();
    }

    /** Draws the widget into the rectangle at (x, y), w by h; a plain widget draws nothing. */
    public void draw(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, int h) {
    }

    /** Adds the lines of the tooltip shown while the pointer is over the widget; none by default. */
    public void addMouseOverText(TooltipList list) {
    }

    /** Advances the widget by one frame. */
    public void tick() {
    }

    /** A mouse button went down. */
    public boolean mousePressed(MouseButton button) {
        return false;
    }

    /** A mouse button went up. */
    public void mouseReleased(MouseButton button) {
    }

    /** The wheel turned by {@code scroll} notches (positive is up). */
    public boolean mouseScrolled(double scroll) {
        return false;
    }

    /** A key was pressed. */
    public boolean keyPressed(Key key) {
        return false;
    }

    /** A character was typed. */
    public boolean charTyped(char c) {
        return false;
    }
}
