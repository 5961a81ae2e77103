// Stand-in for Minecraft's AnvilMenu: an anvil's input stack, the name typed for it and the renamed result.
package net.minecraft.world.inventory;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.StringUtil;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** The menu of an open anvil that renames its input stack; it stands for the server's menu. */
public class AnvilMenu {
    private final ItemStack input;
    @Nullable private ItemStack result;

    /** Opens an anvil holding {@code input}; there is no result until a name is taken. */
    public AnvilMenu(ItemStack input) {
        this.input = input;
    }

    /**
     * Takes the name typed for the result, as the server does for a rename packet: the result becomes
     * a stack of the input's item with the checked name as its custom name. False when
     * {@link #validateName} refuses the name; the result then stays as it was.
     */
    public boolean setItemName(String name) {
        String validated = validateName(name);
        if (validated == null) {
            return false;
        }
        result = new ItemStack(input.getItem(), 1);
        result.set(DataComponents.CUSTOM_NAME, Component.literal(validated));
        return true;
    }

    /** The name without the characters a name may not hold, or null when that is over 50 characters. */
    @Nullable
    private static String validateName(String name) {
        String filtered = StringUtil.filterText(name);
        return filtered.length() <= 50 ? filtered : null;
    }

    /** The stack in the result slot, or null while no name has been taken (the game reads it from its slot). */
    @Nullable
    public ItemStack getResult() {
        return result;
    }
}
