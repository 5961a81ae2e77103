// Stand-in for FTB Library's SimpleTextButton: a button that shows its title.
package dev.ftb.mods.ftblibrary.client.gui.widget;

import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;
import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * A button that shows its title, centred or from the left edge.
 */
public abstract class SimpleTextButton extends Button {

    public SimpleTextButton(Panel parent, Component title, Icon icon) {
        super(parent, title, icon);
    }

    /** Whether the title is centred; otherwise it starts 4 pixels in from the left. */
    public boolean renderTitleInCenter() {
        return true;
    }

    @Override
    public void draw(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, int h) {
        drawBackground(graphics, theme, x, y, w, h);
        int textW = Minecraft.getInstance().font.width(getTitle().getVisualOrderText());
        int textX = renderTitleInCenter() ? x + (w - textW) / 2 : x + 4;
        theme.drawString(graphics, getTitle(), textX, y + (h - 8) / 2, Color4I.WHITE, 0);
    }
}
