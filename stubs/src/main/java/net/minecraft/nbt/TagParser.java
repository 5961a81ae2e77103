// Stand-in for Minecraft's TagParser: reads saved data written as text (SNBT).
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads saved data written as text. The stand-in game saves no data, so it reads none: every text
 * is refused as malformed text is.
 */
public final class TagParser {
    private TagParser() {
    }

    /** Reads a compound; the stand-in refuses every text. */
    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        throw new CommandSyntaxException(new LiteralMessage("The stand-in reads no saved data"), text, 0);
    }
}
