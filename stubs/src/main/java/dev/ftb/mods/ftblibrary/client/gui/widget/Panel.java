// Stand-in for FTB Library's Panel: a widget holding widgets, laid out by its subclass, optionally clipped and scrolled.
package dev.ftb.mods.ftblibrary.client.gui.widget;

import dev.ftb.mods.ftblibrary.client.gui.input.Key;
import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import standin.render.DrawTrace;

/**
 * A widget holding widgets. {@link #refreshWidgets} builds the children ({@link #addWidgets}) and
 * places them ({@link #alignWidgets}); a child panel is refreshed when it is added. Input goes to
 * the children, the last added first; the wheel scrolls the panel when its content is taller.
 */
public abstract class Panel extends Widget {
    private static final int SCROLL_STEP = 20;

    public final List<Widget> widgets = new ArrayList<>();
    boolean onlyRenderWidgetsInside;
    boolean onlyInteractWithWidgetsInside;
    private int scrollY;

    public Panel(Panel parent) {
        super(parent);
    }

    /** Adds the children. */
    public abstract void addWidgets();

    /** Places the children. */
    public abstract void alignWidgets();

    /** Adds a child; a panel child builds its own children now. */
    public void add(Widget widget) {
        widgets.add(widget);
        if (widget instanceof Panel panel) {
            panel.refreshWidgets();
        }
    }

    /** Builds the children again and places them. */
    public void refreshWidgets() {
        widgets.clear();
        addWidgets();
        alignWidgets();
        setScrollY(scrollY);
    }

    /** Whether children outside the panel are left undrawn (and the rest clipped to it). */
    public void setOnlyRenderWidgetsInside(boolean value) {
        onlyRenderWidgetsInside = value;
    }

    /** Whether children take input only while the pointer is inside the panel. */
    public void setOnlyInteractWithWidgetsInside(boolean value) {
        onlyInteractWithWidgetsInside = value;
    }

    /** Whether children outside the panel are left undrawn. */
    public boolean getOnlyRenderWidgetsInside() {
        return onlyRenderWidgetsInside;
    }

    /** How far the content is scrolled down. */
    public int getScrollY() {
        return scrollY;
    }

    /** Scrolls the content down to {@code y}, kept between 0 and the content's overhang. */
    public void setScrollY(int y) {
        scrollY = Math.max(0, Math.min(y, getContentHeight() - height));
    }

    /** The height of the content: the lowest child's bottom. */
    public int getContentHeight() {
        int bottom = 0;
        for (Widget widget : widgets) {
            bottom = Math.max(bottom, widget.posY + widget.height);
        }
        return bottom;
    }

    /** Draws the panel's own background; none by default. */
    public void drawBackground(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, int h) {
    }

    @Override
    public void draw(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, int h) {
        drawBackground(graphics, theme, x, y, w, h);
        if (onlyRenderWidgetsInside) graphics.enableScissor(x, y, x + w, y + h);
        for (Widget widget : widgets) {
            int wx = widget.getX();
            int wy = widget.getY();
            boolean inside = wx < x + w && wy < y + h && wx + widget.width > x && wy + widget.height > y;
            if (!onlyRenderWidgetsInside || inside) {
                drawWidget(graphics, theme, widget, wx, wy, widget.width, widget.height);
            }
        }
        if (onlyRenderWidgetsInside) graphics.disableScissor();
    }

    /** Draws one child at its place. */
    protected void drawWidget(GuiGraphicsExtractor graphics, Theme theme, Widget widget, int x, int y, int w, int h) {
        // The stand-in game's screen printer hears of each widget to tell which quads it drew.
        if (graphics instanceof DrawTrace trace) trace.begin(widget);
        widget.draw(graphics, theme, x, y, w, h);
        if (graphics instanceof DrawTrace trace) trace.end(widget);
    }

    @Override
    public void addMouseOverText(TooltipList list) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Widget widget = widgets.get(i);
            if (widget.isMouseOver()) {
                widget.addMouseOverText(list);
                return;
            }
        }
    }

    @Override
    public void tick() {
        for (Widget widget : List.copyOf(widgets)) {
            widget.tick();
        }
    }

    @Override
    public boolean mousePressed(MouseButton button) {
        if (onlyInteractWithWidgetsInside && !isMouseOver()) return false;
        // A click may rebuild the children, so the loop ends at the first widget that takes it.
        for (int i = widgets.size() - 1; i >= 0; i--) {
            if (widgets.get(i).mousePressed(button)) return true;
        }
        return false;
    }

    @Override
    public void mouseReleased(MouseButton button) {
        for (Widget widget : List.copyOf(widgets)) {
            widget.mouseReleased(button);
        }
    }

    @Override
    public boolean mouseScrolled(double scroll) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            if (widgets.get(i).mouseScrolled(scroll)) return true;
        }
        if (!isMouseOver() || getContentHeight() <= height) return false;
        setScrollY(scrollY - (int) (scroll * SCROLL_STEP));
        return true;
    }

    @Override
    public boolean keyPressed(Key key) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            if (widgets.get(i).keyPressed(key)) return true;
        }
        return false;
    }

    @Override
    public boolean charTyped(char c) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            if (widgets.get(i).charTyped(c)) return true;
        }
        return false;
    }
}
