// Stand-in for Minecraft's FormattedCharSequence: styled code points in display order, fed to a sink.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

/**
 * Styled code points in the order they are drawn, handed to a {@link FormattedCharSink}.
 */
@FunctionalInterface
public interface FormattedCharSequence {
    /** The sequence of no code points. */
    FormattedCharSequence EMPTY = sink -> true;

    /** Feeds every code point to {@code sink}; false when the sink stopped the walk. */
    boolean accept(FormattedCharSink sink);

    /** The code points of {@code text}, front to back, in one style. */
    static FormattedCharSequence forward(String text, Style style) {
        return text.isEmpty() ? EMPTY : sink -> StringDecomposer.iterate(text, style, sink);
    }

    /** Several sequences one after the other. */
    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        List<FormattedCharSequence> copy = List.copyOf(parts);
        return sink -> {
            for (FormattedCharSequence part : copy) {
                if (!part.accept(sink)) {
                    return false;
                }
            }
            return true;
        };
    }
}
