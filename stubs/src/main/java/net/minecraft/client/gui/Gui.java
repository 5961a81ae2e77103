// Stand-in for Minecraft's Gui: the in-world HUD, drawing the chat lines and the loader's HUD layers.
package net.minecraft.client.gui;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * The in-world HUD: each frame it draws the chat lines at the bottom left, newest lowest, then the
 * HUD layers that mods registered with the loader. The stand-in host connects it to the chat lines
 * the local player has received and to the loader's layers.
 */
public class Gui {
    private final Minecraft minecraft;
    private Supplier<List<Component>> chat = List::of;
    private Consumer<GuiGraphicsExtractor> layers = graphics -> { };

    /** Makes the HUD of {@code minecraft}. */
    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Connects the HUD to the chat lines it shows (oldest first) and to what draws the loader's layers. */
    public void connect(Supplier<List<Component>> chat, Consumer<GuiGraphicsExtractor> layers) {
        this.chat = chat;
        this.layers = layers;
    }

    /** Draws one HUD frame into {@code graphics}. */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Font font = minecraft.font;
        List<Component> lines = chat.get();
        for (int i = 0; i < lines.size(); i++) {
            // The newest line sits lowest, its top 40 pixels above the bottom plus a line.
            int y = graphics.guiHeight() - 40 - (lines.size() - i) * font.lineHeight;
            graphics.text(font, lines.get(i), 2, y, 0xFFFFFFFF, true);
        }
        // The chat's batch ends here, so what the layers draw is a batch of its own.
        graphics.flush();
        layers.accept(graphics);
    }
}
