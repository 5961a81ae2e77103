// Stand-in for Minecraft's FontDescription: names the font a piece of text is drawn with.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

/**
 * Which font a style draws with.
 */
public interface FontDescription {
    /** The game's default font, {@code minecraft:default}. */
    FontDescription DEFAULT = new Resource(Identifier.withDefaultNamespace("default"));

    /** A font loaded from the resources under an id. */
    record Resource(Identifier id) implements FontDescription {
    }
}
