// Part of the stand-in host: the hover verb, which draws one frame with the pointer over an open screen.
package standin.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import standin.loader.StandInLoader;

/**
 * Puts the pointer at x y with a screen open (a plain one when none is) and draws one frame: the
 * HUD, then the screen's {@link Screen#renderWithTooltip}. Prints what {@code hud} prints, then
 * under {@code tooltip:} the text of each tooltip line the frame drew.
 */
final class Hover {
    private Hover() {
    }

    /** The lines of one frame with the pointer at the x and y given in {@code args}. */
    static List<String> draw(MinecraftServer server, StandInLoader loader, String args) {
        String[] xy = args.trim().split(" ");
        int x = Integer.parseInt(xy[0]);
        int y = Integer.parseInt(xy[1]);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen == null) {
            minecraft.setScreen(new Screen(Component.literal("")) { });
        }
        List<String> tooltip = new ArrayList<>();
        List<String> out = Hud.draw(server, loader, graphics -> {
            minecraft.screen.renderWithTooltip(graphics, x, y, 0);
            graphics.tooltip().forEach(line -> tooltip.add(line.getString()));
        });
        out.add("tooltip:");
        out.addAll(tooltip);
        return out;
    }
}
