// Stand-in for FTB Library's ScreenWrapper: the game screen that shows a BaseScreen.
package dev.ftb.mods.ftblibrary.client.gui;

import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;
import dev.ftb.mods.ftblibrary.client.gui.widget.BaseScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The game screen that shows a {@link BaseScreen}: it sets it up when opened and draws it each
 * frame (background, widgets, foreground).
 */
public class ScreenWrapper extends Screen {
    private final BaseScreen wrappedGui;

    public ScreenWrapper(BaseScreen gui) {
        super(Component.literal(""));
        this.wrappedGui = gui;
    }

    /** The screen shown. */
    public BaseScreen getGui() {
        return wrappedGui;
    }

    @Override
    protected void init() {
        wrappedGui.initGui(width, height);
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        wrappedGui.setMouse(mouseX, mouseY);
        if (wrappedGui.drawDefaultBackground(graphics)) {
            graphics.fill(0, 0, width, height, 0xC0101010);
        }
        Theme theme = wrappedGui.getTheme();
        int x = wrappedGui.getX();
        int y = wrappedGui.getY();
        wrappedGui.draw(graphics, theme, x, y, wrappedGui.width, wrappedGui.height);
        wrappedGui.drawForeground(graphics, theme, x, y, wrappedGui.width, wrappedGui.height);
    }
}
