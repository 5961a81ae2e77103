// Stand-in for FTB Library's TooltipList: the lines of a widget's tooltip.
package dev.ftb.mods.ftblibrary.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * The lines a widget's tooltip shows, in order.
 */
public class TooltipList {
    private final List<Component> lines = new ArrayList<>();

    /** Adds a line. */
    public void add(Component line) {
        lines.add(line);
    }

    /** The lines added so far. */
    public List<Component> getLines() {
        return lines;
    }
}
