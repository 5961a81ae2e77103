// Stand-in for FTB Library's SimpleButton: an icon button that calls back when clicked, its title as tooltip.
package dev.ftb.mods.ftblibrary.client.gui.widget;

import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.network.chat.Component;

/**
 * An icon button that calls its callback when clicked; its title shows as its tooltip.
 */
public class SimpleButton extends Button {
    private final Callback callback;

    public SimpleButton(Panel parent, Component title, Icon icon, Callback callback) {
        super(parent, title, icon);
        this.callback = callback;
    }

    @Override
    public void onClicked(MouseButton button) {
        callback.onClicked(this, button);
    }

    @Override
    public void addMouseOverText(TooltipList list) {
        list.add(getTitle());
    }

    /** What a click does. */
    @FunctionalInterface
    public interface Callback {
        /** {@code widget} was clicked with {@code button}. */
        void onClicked(SimpleButton widget, MouseButton button);
    }
}
