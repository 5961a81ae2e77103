package net.pellatec.emberstextapi.immersivemessages.api;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollSpan;

import org.jetbrains.annotations.Nullable;

/**
 * A run of markup text under one set of open tags, as {@link MarkupParser#parse} gives it. The
 * formatting getters answer null where no tag sets a value, so the style the span is laid over
 * keeps its own.
 */
public final class TextSpan {
    private final String content;
    private final List<Effect> effects;
    private final @Nullable Boolean bold;
    private final @Nullable Boolean italic;
    private final @Nullable Boolean underline;
    private final @Nullable Boolean strikethrough;
    private final @Nullable Identifier font;
    private final @Nullable Item item;
    private final @Nullable Entity entity;
    private @Nullable ScrollSpan scrollSpan;
    private int scrollIndex;

    /**
     * The values of an {@code <item>} tag; a value the tag leaves out is null, so the renderer's
     * default applies.
     */
    public record Item(String id, @Nullable Integer count, @Nullable Float offsetX, @Nullable Float offsetY,
            @Nullable String nbt) {}

    /**
     * The values of an {@code <entity>} tag; a value the tag leaves out is null, so the renderer's
     * default applies.
     */
    public record Entity(String id, @Nullable Float scale, @Nullable Float offsetX, @Nullable Float offsetY,
            @Nullable Float yaw, @Nullable Float pitch, @Nullable Float roll, @Nullable Integer lighting,
            @Nullable Float spin, @Nullable String nbt) {}

    TextSpan(String content, List<Effect> effects, @Nullable Boolean bold, @Nullable Boolean italic,
            @Nullable Boolean underline, @Nullable Boolean strikethrough, @Nullable Identifier font,
            @Nullable Item item, @Nullable Entity entity) {
        this.content = content;
        this.effects = effects;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikethrough = strikethrough;
        this.font = font;
        this.item = item;
        this.entity = entity;
    }

    /** The code point {@code [start, end)} of this span alone, as glyph {@code index} of {@code scroll}. */
    TextSpan scrollPiece(int start, int end, ScrollSpan scroll, int index) {
        TextSpan piece = new TextSpan(content.substring(start, end), effects, bold, italic, underline, strikethrough,
                font, item, entity);
        piece.scrollSpan = scroll;
        piece.scrollIndex = index;
        return piece;
    }

    /** The text, tags taken out. */
    public String getContent() {
        return content;
    }

    /** The effects of the open tags, outermost first; never null. */
    public List<Effect> getEffects() {
        return effects;
    }

    /** {@code TRUE} inside {@code <bold>}, else null. */
    public @Nullable Boolean getBold() {
        return bold;
    }

    /** {@code TRUE} inside {@code <italic>}, else null. */
    public @Nullable Boolean getItalic() {
        return italic;
    }

    /** {@code TRUE} inside {@code <underline>}, else null. */
    public @Nullable Boolean getUnderline() {
        return underline;
    }

    /** {@code TRUE} inside {@code <strikethrough>}, else null. */
    public @Nullable Boolean getStrikethrough() {
        return strikethrough;
    }

    /** The font of the innermost {@code <font>} tag, or null outside any. */
    public @Nullable Identifier getFont() {
        return font;
    }

    /** The scroll span this one code point of a {@code <scroll>} tag's text is laid out in, or null. */
    public @Nullable ScrollSpan getScrollSpan() {
        return scrollSpan;
    }

    /** The code point's index in {@link #getScrollSpan()}. */
    public int getScrollIndex() {
        return scrollIndex;
    }

    /** The item an {@code <item>} tag draws in place of this span's one character, or null. */
    public @Nullable Item getItem() {
        return item;
    }

    /** The item's id, or null when the span draws no item. */
    public @Nullable String getItemId() {
        return item == null ? null : item.id();
    }

    /** The item's x offset, or null when the tag gives none or the span draws no item. */
    public @Nullable Float getItemOffsetX() {
        return item == null ? null : item.offsetX();
    }

    /** The entity an {@code <entity>} tag draws in place of this span's one character, or null. */
    public @Nullable Entity getEntity() {
        return entity;
    }

    /** The entity's id, or null when the span draws no entity. */
    public @Nullable String getEntityId() {
        return entity == null ? null : entity.id();
    }

    /** The entity's scale, or null when the tag gives none or the span draws no entity. */
    public @Nullable Float getEntityScale() {
        return entity == null ? null : entity.scale();
    }
}
