// Stand-in for Minecraft's Screen: a GUI screen the client shows over the world.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * A screen the client shows over the world. {@link Minecraft#setScreen} opens it and calls
 * {@link #init(Minecraft, int, int)}; each frame the client calls {@link #renderWithTooltip}, which
 * draws the screen through {@link #render}.
 */
public abstract class Screen {
    protected Font font;

    /** A screen titled {@code title}; the stand-in shows no title. */
    protected Screen(Component title) {
    }

    /** Sets the screen up in the client's window; the stand-in's screens need only the client's font. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.font = minecraft.font;
    }

    /** Draws the screen with the pointer at (mouseX, mouseY); a screen without widgets draws nothing. */
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** Draws one frame of the screen: its content through {@link #render}. */
    public void renderWithTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        render(graphics, mouseX, mouseY, partialTick);
    }
}
