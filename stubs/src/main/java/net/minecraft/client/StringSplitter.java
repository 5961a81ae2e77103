// Stand-in for Minecraft's StringSplitter: measures text and wraps it into lines by glyph widths.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

import org.jetbrains.annotations.Nullable;

/**
 * Measures text by the width of each styled code point, and wraps text into lines that fit a width.
 */
public class StringSplitter {
    private final WidthProvider widthProvider;

    /** Makes a splitter that asks {@code widthProvider} for each code point's width. */
    public StringSplitter(WidthProvider widthProvider) {
        this.widthProvider = widthProvider;
    }

    /** The width of a plain string; {@code null} measures 0. */
    public float stringWidth(@Nullable String text) {
        return text == null ? 0.0F : width(sink -> StringDecomposer.iterate(text, Style.EMPTY, sink));
    }

    /** The width of formatted text, each piece measured in its own style. */
    public float stringWidth(FormattedText text) {
        return width(sink -> StringDecomposer.iterateFormatted(text, Style.EMPTY, sink));
    }

    /** The width of styled code points. */
    public float stringWidth(FormattedCharSequence text) {
        return width(text);
    }

    private float width(FormattedCharSequence text) {
        float[] width = {0.0F};
        text.accept((index, style, codepoint) -> {
            width[0] += widthProvider.getWidth(codepoint, style);
            return true;
        });
        return width[0];
    }

    /**
     * Wraps {@code text} into lines no wider than {@code maxWidth} and hands each line on, with
     * {@code true} when the line goes on from a wrapped one and {@code false} when it starts the
     * text or follows a line break. Lines break after the last space that fits (the space is
     * dropped), or inside a word that alone is too wide; {@code \n} always breaks.
     */
    public void splitLines(FormattedText text, int maxWidth, Style style, BiConsumer<FormattedText, Boolean> output) {
        List<StyledChar> chars = new ArrayList<>();
        text.visit((pieceStyle, piece) -> {
            piece.codePoints().forEach(codepoint -> chars.add(new StyledChar(pieceStyle, codepoint)));
            return Optional.empty();
        }, style);

        int lineStart = 0;
        boolean continuation = false;
        while (true) {
            float width = 0.0F;
            int lastSpace = -1;
            int end = lineStart;
            int next = -1;
            boolean lineBreak = false;
            while (end < chars.size()) {
                StyledChar c = chars.get(end);
                if (c.codepoint() == '\n') {
                    next = end + 1;
                    lineBreak = true;
                    break;
                }
                float charWidth = widthProvider.getWidth(c.codepoint(), c.style());
                // A line always takes at least one character, however wide.
                if (width + charWidth > maxWidth && end > lineStart) {
                    if (c.codepoint() == ' ') {
                        // The space that does not fit is where the line breaks; it is dropped.
                        next = end + 1;
                    } else if (lastSpace >= 0) {
                        end = lastSpace;
                        next = lastSpace + 1;
                    } else {
                        next = end;
                    }
                    break;
                }
                if (c.codepoint() == ' ') {
                    lastSpace = end;
                }
                width += charWidth;
                end++;
            }
            output.accept(toText(chars.subList(lineStart, end)), continuation);
            if (next < 0) {
                return;
            }
            if (next >= chars.size()) {
                // Text that ends in a line break ends with an empty line; a wrap at the very end
                // leaves nothing over.
                if (lineBreak) {
                    output.accept(FormattedText.EMPTY, false);
                }
                return;
            }
            continuation = !lineBreak;
            lineStart = next;
        }
    }

    /** The lines of {@code text} wrapped to {@code maxWidth}; see the consumer overload. */
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        List<FormattedText> lines = new ArrayList<>();
        splitLines(text, maxWidth, style, (line, continuation) -> lines.add(line));
        return lines;
    }

    private static FormattedText toText(List<StyledChar> chars) {
        List<FormattedText> pieces = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        Style runStyle = null;
        for (StyledChar c : chars) {
            if (runStyle != null && runStyle != c.style()) {
                pieces.add(FormattedText.of(run.toString(), runStyle));
                run.setLength(0);
            }
            runStyle = c.style();
            run.appendCodePoint(c.codepoint());
        }
        if (runStyle != null) {
            pieces.add(FormattedText.of(run.toString(), runStyle));
        }
        return FormattedText.composite(pieces);
    }

    /**
     * Gives the width of one code point in a style.
     */
    @FunctionalInterface
    public interface WidthProvider {
        /** The width of {@code codepoint} drawn in {@code style}. */
        float getWidth(int codepoint, Style style);
    }

    private record StyledChar(Style style, int codepoint) {
    }
}
