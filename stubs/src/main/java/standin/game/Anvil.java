// Part of the stand-in game: the verb for renaming an item in an anvil.
package standin.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

/**
 * {@code anvil <item> <text>}: the local player opens an anvil holding a stack of the item and types
 * the text into the name box. Prints {@code box: <value>}, then {@code server named: <name>} or
 * {@code server refused: <text>}, then the result's name drawn as {@code item} draws it.
 */
final class Anvil {
    private Anvil() {
    }

    static List<String> rename(String args) {
        String[] words = args.split(" ", 2);
        String text = words[1];
        AnvilMenu menu = new AnvilMenu(Scripts.stack(words[0]));
        AnvilScreen screen = new AnvilScreen(menu);
        screen.init();
        screen.type(text);
        List<String> out = new ArrayList<>();
        out.add("box: " + screen.nameValue());
        // A box that does not take the text as typed has not sent it; the text then goes to the server
        // as a client without that box could send it, so that the server's own check shows.
        if (!screen.nameValue().equals(text) && !menu.setItemName(text)) {
            out.add("server refused: " + text);
        }
        ItemStack result = menu.getResult();
        if (result != null) {
            out.add("server named: " + result.getHoverName().getString());
            out.addAll(Scripts.drawName(result));
        }
        return out;
    }
}
