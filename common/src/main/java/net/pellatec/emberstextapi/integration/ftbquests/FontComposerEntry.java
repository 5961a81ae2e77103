package net.pellatec.emberstextapi.integration.ftbquests;

import net.pellatec.emberstextapi.immersivemessages.effects.params.ParamSchema;

/**
 * Composer entry for {@code <font>} and the text style tags. It carries:
 *
 * <ul>
 *   <li>a font choice ({@code FONT} parameter, default {@code "default"}), where "default" emits
 *       nothing; and</li>
 *   <li>bold / italic / underline / strikethrough checkboxes ({@code BOOL}), each wrapping the
 *       corresponding standalone markup tag.</li>
 * </ul>
 *
 * <p>The {@code open}/{@code close} strings take the place of a single effect tag in the composed
 * markup (see {@link MarkupWriter}).
 */
public final class FontComposerEntry {
    private FontComposerEntry() {}

    public static final String NAME = "font";

    private static final String FONT = "font";
    private static final String BOLD = "bold";
    private static final String ITALIC = "italic";
    private static final String UNDERLINE = "underline";
    private static final String STRIKETHROUGH = "strikethrough";

    /**
     * Every default here is a value that open() and close() treat as "emit nothing". A fresh entry
     * therefore writes empty open and close strings.
     */
    private static final ParamSchema SCHEMA = ParamSchema.of(NAME)
            .font(FONT, "default", "Font face")
            .bool(BOLD, false, "Bold weight (uses a dedicated bold variant when the font has one)")
            .bool(ITALIC, false, "Italic")
            .bool(UNDERLINE, false, "Underline")
            .bool(STRIKETHROUGH, false, "Strikethrough")
            .build();

    public static EffectEntry create() {
        return new EffectEntry(NAME, SCHEMA);
    }

    /** Opening markup: the font tag (unless default) followed by each enabled style tag. */
    public static String open(EffectEntry e) {
        StringBuilder sb = new StringBuilder();
        String font = fontValue(e);
        if (font != null) sb.append("<font name=\"").append(font).append("\">");
        if (style(e, BOLD)) sb.append("<bold>");
        if (style(e, ITALIC)) sb.append("<italic>");
        if (style(e, UNDERLINE)) sb.append("<underline>");
        if (style(e, STRIKETHROUGH)) sb.append("<strikethrough>");
        return sb.toString();
    }

    /** Closing markup, in reverse order of {@link #open}. */
    public static String close(EffectEntry e) {
        StringBuilder sb = new StringBuilder();
        // Mirrors open() in reverse so tags nest. Bold plus italic opens "<bold><italic>" and
        // closes "</italic></bold>".
        if (style(e, STRIKETHROUGH)) sb.append("</strikethrough>");
        if (style(e, UNDERLINE)) sb.append("</underline>");
        if (style(e, ITALIC)) sb.append("</italic>");
        if (style(e, BOLD)) sb.append("</bold>");
        // Uses the same fontValue() test as open(), so a font tag is closed exactly when one was
        // opened.
        if (fontValue(e) != null) sb.append("</font>");
        return sb.toString();
    }

    /** The selected font, or {@code null} when it is unset, blank or "default". */
    private static String fontValue(EffectEntry e) {
        Object v = e.value(FONT);
        if (v == null) return null;
        String s = v.toString().trim();
        // Same blank/"default" rule as FontCatalog.normalize. Choosing Default in the catalog
        // writes no font tag.
        return s.isEmpty() || s.equalsIgnoreCase("default") ? null : s;
    }

    private static boolean style(EffectEntry e, String key) {
        // Only a stored Boolean.TRUE turns a style on. null or any other object leaves it off.
        return Boolean.TRUE.equals(e.value(key));
    }
}
