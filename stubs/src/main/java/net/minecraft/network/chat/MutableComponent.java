// Stand-in for Minecraft's MutableComponent: the component whose style and children can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.UnaryOperator;

/**
 * A component of literal text whose style can be replaced and to which children can be added.
 */
public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text) {
        this.text = Objects.requireNonNull(text, "text");
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return Collections.unmodifiableList(siblings);
    }

    /** Replaces the own style; returns this component. */
    public MutableComponent setStyle(Style style) {
        this.style = Objects.requireNonNull(style, "style");
        return this;
    }

    /** Replaces the own style with what {@code change} makes of it; returns this component. */
    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    /** Adds a child; returns this component. */
    public MutableComponent append(Component sibling) {
        siblings.add(Objects.requireNonNull(sibling, "sibling"));
        return this;
    }

    @Override
    public <T> Optional<T> visit(ContentConsumer<T> consumer) {
        Optional<T> stop = consumer.accept(text);
        if (stop.isPresent()) {
            return stop;
        }
        for (Component sibling : siblings) {
            stop = sibling.visit(consumer);
            if (stop.isPresent()) {
                return stop;
            }
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style resolved = style.applyTo(parent);
        Optional<T> stop = consumer.accept(resolved, text);
        if (stop.isPresent()) {
            return stop;
        }
        for (Component sibling : siblings) {
            stop = sibling.visit(consumer, resolved);
            if (stop.isPresent()) {
                return stop;
            }
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent that
                && text.equals(that.text) && style.equals(that.style) && siblings.equals(that.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, style, siblings);
    }

    @Override
    public String toString() {
        return "literal{" + text + "}" + (style.isEmpty() ? "" : style) + (siblings.isEmpty() ? "" : siblings);
    }
}
