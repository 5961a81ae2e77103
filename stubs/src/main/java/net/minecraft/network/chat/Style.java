// Stand-in for Minecraft's Style: the immutable look of a piece of text (bold, italic, font, ...).
package net.minecraft.network.chat;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * The look of a piece of text. Values are immutable: every {@code with…} method answers a copy
 * (or this style when nothing changes). Unset values ({@code null}) are taken from the parent
 * style when one style is laid over another with {@link #applyTo}. Colour and obfuscation are read
 * but never set in this build, so they stay unset.
 *
 * <p>Not final, and every copy is made by the one private constructor, so that a mixin can add
 * fields and carry them across copies.
 */
public class Style {
    /** The style that sets nothing. */
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null);

    private final @Nullable Boolean bold;
    private final @Nullable Boolean italic;
    private final @Nullable Boolean underlined;
    private final @Nullable Boolean strikethrough;
    private final @Nullable ClickEvent clickEvent;
    private final @Nullable HoverEvent hoverEvent;
    private final @Nullable String insertion;
    private final @Nullable FontDescription font;

    private Style(@Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
            @Nullable Boolean strikethrough, @Nullable ClickEvent clickEvent, @Nullable HoverEvent hoverEvent,
            @Nullable String insertion, @Nullable FontDescription font) {
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
        this.font = font;
    }

    /** The colour; always unset ({@code null}) here. */
    public @Nullable TextColor getColor() {
        return null;
    }

    /** Whether the text is bold; unset counts as not bold. */
    public boolean isBold() {
        return bold == Boolean.TRUE;
    }

    /** Whether the text is italic; unset counts as not italic. */
    public boolean isItalic() {
        return italic == Boolean.TRUE;
    }

    /** Whether the text is underlined; unset counts as not underlined. */
    public boolean isUnderlined() {
        return underlined == Boolean.TRUE;
    }

    /** Whether the text is struck through; unset counts as not struck through. */
    public boolean isStrikethrough() {
        return strikethrough == Boolean.TRUE;
    }

    /** Whether the text is obfuscated; always unset (not obfuscated) here. */
    public boolean isObfuscated() {
        return false;
    }

    /** What a click on the text does, or {@code null}. */
    public @Nullable ClickEvent getClickEvent() {
        return clickEvent;
    }

    /** What the text shows while the pointer rests on it, or {@code null}. */
    public @Nullable HoverEvent getHoverEvent() {
        return hoverEvent;
    }

    /** The text a shift-click inserts into the chat box, or {@code null}. */
    public @Nullable String getInsertion() {
        return insertion;
    }

    /** The font; {@link FontDescription#DEFAULT} when unset. */
    public FontDescription getFont() {
        return font != null ? font : FontDescription.DEFAULT;
    }

    /** Whether this style sets nothing at all. */
    public boolean isEmpty() {
        return this == EMPTY || equals(EMPTY);
    }

    /** A copy with bold set ({@code null} unsets it). */
    public Style withBold(@Nullable Boolean bold) {
        return Objects.equals(this.bold, bold) ? this
                : new Style(bold, italic, underlined, strikethrough, clickEvent, hoverEvent, insertion, font);
    }

    /** A copy with italic set ({@code null} unsets it). */
    public Style withItalic(@Nullable Boolean italic) {
        return Objects.equals(this.italic, italic) ? this
                : new Style(bold, italic, underlined, strikethrough, clickEvent, hoverEvent, insertion, font);
    }

    /** A copy with underline set ({@code null} unsets it). */
    public Style withUnderlined(@Nullable Boolean underlined) {
        return Objects.equals(this.underlined, underlined) ? this
                : new Style(bold, italic, underlined, strikethrough, clickEvent, hoverEvent, insertion, font);
    }

    /** A copy with strikethrough set ({@code null} unsets it). */
    public Style withStrikethrough(@Nullable Boolean strikethrough) {
        return Objects.equals(this.strikethrough, strikethrough) ? this
                : new Style(bold, italic, underlined, strikethrough, clickEvent, hoverEvent, insertion, font);
    }

    /** A copy with the click event set ({@code null} unsets it). */
    public Style withClickEvent(@Nullable ClickEvent clickEvent) {
        return Objects.equals(this.clickEvent, clickEvent) ? this
                : new Style(bold, italic, underlined, strikethrough, clickEvent, hoverEvent, insertion, font);
    }

    /** A copy with the hover event set ({@code null} unsets it). */
    public Style withHoverEvent(@Nullable HoverEvent hoverEvent) {
        return Objects.equals(this.hoverEvent, hoverEvent) ? this
                : new Style(bold, italic, underlined, strikethrough, clickEvent, hoverEvent, insertion, font);
    }

    /** A copy with the insertion set ({@code null} unsets it). */
    public Style withInsertion(@Nullable String insertion) {
        return Objects.equals(this.insertion, insertion) ? this
                : new Style(bold, italic, underlined, strikethrough, clickEvent, hoverEvent, insertion, font);
    }

    /** A copy with the font set ({@code null} unsets it). */
    public Style withFont(@Nullable FontDescription font) {
        return Objects.equals(this.font, font) ? this
                : new Style(bold, italic, underlined, strikethrough, clickEvent, hoverEvent, insertion, font);
    }

    /**
     * Lays this style over {@code parent}: every value this style leaves unset comes from the parent.
     * Answers the parent itself when this style is empty, and this style when the parent is.
     */
    public Style applyTo(Style parent) {
        if (this == EMPTY) {
            return parent;
        }
        if (parent == EMPTY) {
            return this;
        }
        return new Style(
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent,
                insertion != null ? insertion : parent.insertion,
                font != null ? font : parent.font);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Style that
                && Objects.equals(bold, that.bold)
                && Objects.equals(italic, that.italic)
                && Objects.equals(underlined, that.underlined)
                && Objects.equals(strikethrough, that.strikethrough)
                && Objects.equals(clickEvent, that.clickEvent)
                && Objects.equals(hoverEvent, that.hoverEvent)
                && Objects.equals(insertion, that.insertion)
                && Objects.equals(font, that.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bold, italic, underlined, strikethrough, clickEvent, hoverEvent, insertion, font);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        append(out, "bold", bold);
        append(out, "italic", italic);
        append(out, "underlined", underlined);
        append(out, "strikethrough", strikethrough);
        append(out, "clickEvent", clickEvent);
        append(out, "hoverEvent", hoverEvent);
        append(out, "insertion", insertion);
        append(out, "font", font);
        return out.append('}').toString();
    }

    private static void append(StringBuilder out, String name, @Nullable Object value) {
        if (value != null) {
            if (out.length() > 1) {
                out.append(',');
            }
            out.append(name).append('=').append(value);
        }
    }
}
