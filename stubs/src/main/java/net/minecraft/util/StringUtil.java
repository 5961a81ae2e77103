// Stand-in for Minecraft's StringUtil: the chat-character filter that names and messages go through.
package net.minecraft.util;

/**
 * Checks and cleans text typed by players.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** Whether a player may type {@code c} in chat: no section sign, no control character. */
    public static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    /** {@code text} without the characters chat does not allow; line breaks are dropped too. */
    public static String filterText(String text) {
        return filterText(text, false);
    }

    /** {@code text} without the characters chat does not allow, keeping line breaks when asked. */
    public static String filterText(String text, boolean allowLineBreaks) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isAllowedChatCharacter(c) || allowLineBreaks && c == '\n') {
                out.append(c);
            }
        }
        return out.toString();
    }
}
