// Stand-in for Minecraft's StringUtil: helpers for text that players type.
package net.minecraft.util;

/** Helpers for text that players type. */
public final class StringUtil {
    private StringUtil() {
    }

    /** The text without the characters a name or chat line may not hold: section signs, control characters and DEL. */
    public static String filterText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c != '\u00a7' && c >= ' ' && c != 127) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
