// Stand-in for FTB Library's Button: a widget with a title and an icon that acts when clicked.
package dev.ftb.mods.ftblibrary.client.gui.widget;

import dev.ftb.mods.ftblibrary.client.gui.WidgetType;
import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;
import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * A clickable widget with a title and an icon; a press over it calls {@link #onClicked}.
 */
public abstract class Button extends Widget {
    private Component title;
    protected final Icon icon;

    public Button(Panel parent, Component title, Icon icon) {
        super(parent);
        this.title = title;
        this.icon = icon;
    }

    /** The title. */
    public Component getTitle() {
        return title;
    }

    /** Changes the title. */
    public void setTitle(Component title) {
        this.title = title;
    }

    /** The button was clicked with {@code button}. */
    public abstract void onClicked(MouseButton button);

    @Override
    public boolean mousePressed(MouseButton button) {
        if (!isMouseOver()) return false;
        onClicked(button);
        return true;
    }

    /** Draws the button's background. */
    public void drawBackground(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawButton(graphics, x, y, w, h, WidgetType.mouseOver(isMouseOver()));
    }

    @Override
    public void draw(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, int h) {
        drawBackground(graphics, theme, x, y, w, h);
        icon.draw(graphics, x + (w - 8) / 2, y + (h - 8) / 2, 8, 8);
    }
}
