// Stand-in for Minecraft's DataComponents: the kinds of stack data the game knows.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

/** The game's data component kinds. */
public final class DataComponents {
    /** A name given to the stack, e.g. in an anvil. */
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>();

    private DataComponents() {
    }
}
