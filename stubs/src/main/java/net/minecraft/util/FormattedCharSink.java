// Stand-in for Minecraft's FormattedCharSink: receives text one styled code point at a time.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/**
 * Receives text one code point at a time, with the style it is drawn in.
 */
@FunctionalInterface
public interface FormattedCharSink {
    /**
     * Takes one code point.
     *
     * @param index the char index of the code point in its source string
     * @param style the resolved style
     * @param codepoint the code point
     * @return {@code true} to go on, {@code false} to stop
     */
    boolean accept(int index, Style style, int codepoint);
}
