// Stand-in for Minecraft's FormattedCharSink: receives text one styled code point at a time.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/**
 * Receives text one code point at a time, with the style it is drawn in.
 */
@FunctionalInterface
public interface FormattedCharSink {
    /** Takes one code point, at {@code index} in its source string; false stops the walk. */
    boolean accept(int index, Style style, int codepoint);
}
