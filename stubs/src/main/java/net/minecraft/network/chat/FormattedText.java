// Stand-in for Minecraft's FormattedText: text that can be walked piece by piece with the style of each piece.
package net.minecraft.network.chat;

import java.util.List;
import java.util.Optional;

/** Text that hands its pieces, each with its style, to a visitor; a visitor stops the walk by answering a value. */
public interface FormattedText {
    /** The text with no pieces. */
    FormattedText EMPTY = new FormattedText() {
        @Override
        public <T> Optional<T> visit(ContentConsumer<T> consumer) {
            return Optional.empty();
        }

        @Override
        public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
            return Optional.empty();
        }
    };

    /** Receives plain pieces. */
    interface ContentConsumer<T> {
        /** Takes one piece; a present value stops the walk. */
        Optional<T> accept(String text);
    }

    /** Receives pieces with their resolved style. */
    interface StyledContentConsumer<T> {
        /** Takes one piece and its style; a present value stops the walk. */
        Optional<T> accept(Style style, String text);
    }

    /** Walks the pieces without styles. */
    <T> Optional<T> visit(ContentConsumer<T> consumer);

    /** Walks the pieces, each with its own style laid over {@code style}. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    /** One piece with a style. */
    static FormattedText of(String text, Style style) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> consumer) {
                return consumer.accept(text);
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
                return consumer.accept(style.applyTo(parent), text);
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }

    /** Several texts one after the other. */
    static FormattedText composite(List<? extends FormattedText> parts) {
        return new FormattedText() {
            @Override
            public <T> Optional<T> visit(ContentConsumer<T> consumer) {
                for (FormattedText part : parts) {
                    Optional<T> stop = part.visit(consumer);
                    if (stop.isPresent()) {
                        return stop;
                    }
                }
                return Optional.empty();
            }

            @Override
            public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style) {
                for (FormattedText part : parts) {
                    Optional<T> stop = part.visit(consumer, style);
                    if (stop.isPresent()) {
                        return stop;
                    }
                }
                return Optional.empty();
            }
        };
    }

    /** All pieces joined, without styles. */
    default String getString() {
        StringBuilder out = new StringBuilder();
        visit(text -> {
            out.append(text);
            return Optional.empty();
        });
        return out.toString();
    }
}
