// Stand-in for Minecraft's StringDecomposer: splits strings and formatted text into styled code points.
package net.minecraft.util;

import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Splits text into code points for a {@link FormattedCharSink}. Surrogate pairs become one code
 * point; a lone surrogate becomes U+FFFD. Legacy {@code §} formatting codes are not read here:
 * they pass through as ordinary characters.
 */
public final class StringDecomposer {
    private static final int REPLACEMENT_CHAR = 0xFFFD;

    private StringDecomposer() {
    }

    /** Feeds the code points of {@code text}, all in {@code style}; false when the sink stopped the walk. */
    public static boolean iterate(String text, Style style, FormattedCharSink sink) {
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (Character.isHighSurrogate(c)) {
                if (i + 1 >= length) {
                    return sink.accept(i, style, REPLACEMENT_CHAR);
                }
                char low = text.charAt(i + 1);
                if (Character.isLowSurrogate(low)) {
                    if (!sink.accept(i, style, Character.toCodePoint(c, low))) {
                        return false;
                    }
                    i++;
                } else if (!sink.accept(i, style, REPLACEMENT_CHAR)) {
                    return false;
                }
            } else if (Character.isSurrogate(c)) {
                if (!sink.accept(i, style, REPLACEMENT_CHAR)) {
                    return false;
                }
            } else if (!sink.accept(i, style, c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Feeds the code points of every piece of {@code text}, each in its own style laid over
     * {@code style}. The index restarts at 0 for each piece. False when the sink stopped the walk.
     */
    public static boolean iterateFormatted(FormattedText text, Style style, FormattedCharSink sink) {
        return text.visit((pieceStyle, piece) -> iterate(piece, pieceStyle, sink)
                ? Optional.empty() : Optional.of(Boolean.FALSE), style).isEmpty();
    }
}
