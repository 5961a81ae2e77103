package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * Collects styled runs of text and measures them as one horizontal span.
 *
 * <p>Layout is lazy and memoized: the per-codepoint prefix-sum offsets are measured on the
 * first width query and then reused.
 *
 * <p>The width budget is shared by all spans and set around a layout pass with
 * {@link #beginWrap(float)} and {@link #endWrap()}.
 */
public final class ScrollSpan {

    /**
     * Shared by every span; a value of zero or below means no width budget is active.
     */
    private static float wrapWidth = -1f;
    /**
     * Static, so it covers whichever span is measuring at the moment; it is true only inside
     * offsets().
     */
    private static boolean measuring;

    private final List<String> texts = new ArrayList<>();
    private final List<Style> styles = new ArrayList<>();
    private final float requestedWidth;
    private int charCount;
    /**
     * Null until the first width query. When set, it holds charCount + 1 entries: entry 0 is 0 and
     * the last entry is the full width.
     */
    private float[] offsets;
    private float layoutWidth = -1f;
    /**
     * The budget used for the cached layoutWidth. It lets a new positive budget trigger a
     * re-measure.
     */
    private float layoutWrapWidth = -1f;

    public ScrollSpan(float requestedWidth) {
        this.requestedWidth = requestedWidth;
    }

    /** Sets the active width budget; {@code <= 0} disables wrapping. */
    public static void beginWrap(float width) {
        wrapWidth = width;
    }

    /** Clears the width budget. */
    public static void endWrap() {
        wrapWidth = -1f;
    }

    /** True while a span is measuring natural text width. */
    public static boolean measuring() {
        return measuring;
    }

    public void append(String text, Style style) {
        texts.add(text);
        styles.add(style);
        charCount += text.codePointCount(0, text.length());
    }

    /** Total codepoints across every appended run. */
    public int charCount() {
        return charCount;
    }

    /** Uncapped run width; {@code 0} when the text is empty. */
    public float naturalWidth() {
        // The last prefix-sum entry is the total width. An empty span has offsets {0}, so this
        // returns 0.
        return offsets()[charCount];
    }

    /**
     * X offset of codepoint {@code index} from the start of the span.
     * Out-of-range indices read as {@code 0} (the span start).
     */
    public float offset(int index) {
        float[] o = offsets();
        // Index charCount is in range and returns the end of the span, which equals
        // naturalWidth().
        return index >= 0 && index < o.length ? o[index] : 0f;
    }

    /**
     * The box width this span occupies for the active width budget: the declared
     * width, else the natural run width capped to the budget. A budget at or under zero
     * means no wrap constraint is set.
     *
     * <p>Memoized, and re-measured when a positive budget differs from the one last used.
     */
    public float layoutWidth() {
        // Measure on the first call, or when a positive budget differs from the cached one.
        if (layoutWidth < 0f || wrapWidth > 0f && wrapWidth != layoutWrapWidth) {
            float natural = naturalWidth();
            // A positive requested width beats the budget. For example, natural 120 and budget 80
            // gives 80, but requested 50 gives 50.
            layoutWidth = requestedWidth > 0 ? requestedWidth :
                    wrapWidth > 0 ? Math.min(natural, wrapWidth) : natural;
            layoutWrapWidth = wrapWidth;
        }
        return layoutWidth;
    }

    /** Per-codepoint prefix-sum x offsets, each codepoint measured on its own with its run's style. */
    private float[] offsets() {
        if (offsets != null) return offsets;
        float[] o = new float[charCount + 1];
        // Set before any font call so measuring() reports it. The finally block clears it even if
        // measuring throws.
        measuring = true;
        try {
            StringSplitter splitter = Minecraft.getInstance().font.getSplitter();
            int i = 0;
            for (int s = 0; s < texts.size(); s++) {
                String text = texts.get(s);
                Style style = styles.get(s);
                for (int c = 0; c < text.length(); ) {
                    int cp = text.codePointAt(c);
                    // A surrogate pair becomes one string, so each glyph is measured once.
                    String one = new String(Character.toChars(cp));
                    // This is a running sum. Widths 6 and 4 give offsets 0, 6, 10.
                    o[i + 1] = o[i] + splitter.stringWidth(FormattedText.of(one, style));
                    i++;
                    // Step by one or two chars so that i counts codepoints, matching the charCount
                    // built in append().
                    c += Character.charCount(cp);
                }
            }
        } finally {
            measuring = false;
        }
        // Cached only after a full pass. If measuring threw, offsets stays null and the next query
        // measures again.
        return offsets = o;
    }
}
