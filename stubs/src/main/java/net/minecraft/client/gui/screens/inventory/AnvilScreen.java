// Stand-in for Minecraft's AnvilScreen: the anvil's screen with its name box.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.world.inventory.AnvilMenu;

/** The screen of an open anvil: the player types the new name into its name box. */
public class AnvilScreen {
    private final AnvilMenu menu;
    private EditBox name;

    /** A screen over {@code menu}, the server's menu, as the stand-in game runs both sides in one process. */
    public AnvilScreen(AnvilMenu menu) {
        this.menu = menu;
    }

    /** Opens the screen: as the game's screens do, it builds its widgets through {@link #subInit}. */
    public void init() {
        subInit();
    }

    protected void subInit() {
        name = new EditBox();
        name.setMaxLength(50);
        name.setResponder(this::onNameChanged);
    }

    // The game sends each new name in a rename packet, which the server's menu takes.
    private void onNameChanged(String text) {
        menu.setItemName(text);
    }

    /** The player types {@code text} into the name box, which has the focus. */
    public void type(String text) {
        name.insertText(text);
    }

    /** The text in the name box. */
    public String nameValue() {
        return name.getValue();
    }
}
