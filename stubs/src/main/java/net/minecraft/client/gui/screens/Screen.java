// Stand-in for Minecraft's Screen: a GUI screen the client shows over the world.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * A screen the client shows over the world. {@link Minecraft#setScreen} opens it and calls
 * {@link #init(Minecraft, int, int)} with the window's size in GUI pixels; each frame the client
 * calls {@link #renderWithTooltip}, which draws the screen through {@link #render}.
 */
public abstract class Screen {
    /** The screen's width in GUI pixels. */
    public int width;
    /** The screen's height in GUI pixels. */
    public int height;
    protected Font font;

    /** A screen titled {@code title}; the stand-in shows no title. */
    protected Screen(Component title) {
    }

    /** Sets the screen up for a window of {@code width} by {@code height} GUI pixels, then calls {@link #init()}. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    /** Adds the screen's widgets; the screen's size is known here. */
    protected void init() {
    }

    /** Draws the screen with the pointer at (mouseX, mouseY); a screen without widgets draws nothing. */
    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** Draws one frame of the screen: its content through {@link #render}. */
    public void renderWithTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        render(graphics, mouseX, mouseY, partialTick);
    }
}
