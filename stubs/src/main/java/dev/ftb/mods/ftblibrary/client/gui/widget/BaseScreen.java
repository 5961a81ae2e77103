// Stand-in for FTB Library's BaseScreen: a panel that is a whole screen, shown through a ScreenWrapper.
package dev.ftb.mods.ftblibrary.client.gui.widget;

import dev.ftb.mods.ftblibrary.client.gui.ScreenWrapper;
import dev.ftb.mods.ftblibrary.client.gui.WidgetType;
import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/**
 * A panel that is a whole screen, centred in the window. It remembers the screen that was open
 * when it was made, which {@link #closeGui(boolean)} can return to, the pointer's place and the
 * one widget that has the keyboard focus.
 */
public abstract class BaseScreen extends Panel {
    private final Screen prevScreen;
    int mouseX, mouseY;
    Widget focusedWidget;

    public BaseScreen() {
        super(null);
        prevScreen = Minecraft.getInstance().screen;
        setSize(176, 166);
    }

    @Override
    public BaseScreen getGui() {
        return this;
    }

    /** The theme the screen draws with. */
    public Theme getTheme() {
        return Theme.DEFAULT;
    }

    /** Called when the screen opens, before its widgets are built; false keeps it empty. */
    public boolean onInit() {
        return true;
    }

    /** Sets the screen up in a window of the given size: centred, with its widgets built. */
    public void initGui(int windowWidth, int windowHeight) {
        if (onInit()) {
            posX = (windowWidth - width) / 2;
            posY = (windowHeight - height) / 2;
            refreshWidgets();
        }
    }

    /** Shows this screen. */
    public void openGui() {
        Minecraft.getInstance().setScreen(new ScreenWrapper(this));
    }

    /** Closes this screen, showing the one open before it if asked, else none. */
    public void closeGui(boolean openPrevScreen) {
        Minecraft.getInstance().setScreen(openPrevScreen ? prevScreen : null);
    }

    /** Puts the pointer at (x, y) on the screen. */
    public void setMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** Whether the game's darkened background is drawn under the screen. */
    public boolean drawDefaultBackground(GuiGraphicsExtractor graphics) {
        return true;
    }

    @Override
    public void drawBackground(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawGui(graphics, x, y, w, h, WidgetType.NORMAL);
    }

    /** Draws over the widgets; nothing by default. */
    public void drawForeground(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, int h) {
    }
}
