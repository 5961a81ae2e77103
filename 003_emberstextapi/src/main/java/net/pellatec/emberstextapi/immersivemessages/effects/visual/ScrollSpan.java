/*
 * Gathers styled text runs and measures the width of each code point with the splitter from
 * class_310.method_1551().field_1772. The cumulative offsets are cached for offset and
 * naturalWidth. layoutWidth takes the requested width when it is positive; otherwise it takes the
 * natural width, capped by the wrap width set between beginWrap and endWrap. The wrap width and
 * the measuring flag are static, so every span shares them. Every append call must come before the
 * first measurement, because offsets are built once, sized for the charCount at that moment.
 */
package net.pellatec.emberstextapi.immersivemessages.effects.visual;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5225;
import net.minecraft.class_5348;

public final class ScrollSpan {
    private static float wrapWidth = -1f;
    private static boolean measuring;

    private final List<String> texts = new ArrayList<>();
    private final List<class_2583> styles = new ArrayList<>();
    private final float requestedWidth;

    private int charCount;
    private float[] offsets;
    private float layoutWidth = -1f;
    private float layoutWrapWidth = -1f;

    public ScrollSpan(float requestedWidth) {
        this.requestedWidth = requestedWidth;
    }

    public static void beginWrap(float width) {
        wrapWidth = width;
    }

    public static void endWrap() {
        wrapWidth = -1f;
    }

    public static boolean measuring() {
        return measuring;
    }

    public void append(String text, class_2583 style) {
        texts.add(text);
        styles.add(style);
        // Counts code points rather than chars, so a surrogate pair takes one slot, matching the
        // one offset per code point that offsets builds.
        charCount += text.codePointCount(0, text.length());
    }

    public int charCount() {
        return charCount;
    }

    public float naturalWidth() {
        return offsets()[charCount];
    }

    public float offset(int index) {
        float[] o = offsets();
        return (index >= 0 && index < o.length) ? o[index] : 0f;
    }

    public float layoutWidth() {
        // Recomputed when it has never been computed, or when a positive wrap width differs from
        // the one last used; after endWrap the cached value stays. Example: natural 120 with wrap
        // 80 gives 80, while a requested width of 50 gives 50 whatever the wrap.
        if (layoutWidth < 0f || (wrapWidth > 0f && wrapWidth != layoutWrapWidth)) {
            float natural = naturalWidth();
            layoutWidth = requestedWidth > 0f ? requestedWidth
                    : wrapWidth > 0f ? Math.min(natural, wrapWidth)
                    : natural;
            layoutWrapWidth = wrapWidth;
        }
        return layoutWidth;
    }

    // Cumulative x offsets per code point, measured once and cached.
    private float[] offsets() {
        if (offsets != null) {
            return offsets;
        }
        float[] measured = new float[charCount + 1];
        // Cleared in finally, so the flag resets even if a measurement throws.
        measuring = true;
        try {
            class_5225 splitter = class_310.method_1551().field_1772.method_27527();
            int i = 0;
            for (int s = 0; s < texts.size(); s++) {
                String text = texts.get(s);
                class_2583 style = styles.get(s);
                for (int c = 0; c < text.length(); ) {
                    int codePoint = text.codePointAt(c);
                    String single = new String(Character.toChars(codePoint));
                    measured[i + 1] = measured[i] + splitter.method_27488(class_5348.method_29431(single, style));
                    i++;
                    c += Character.charCount(codePoint);
                }
            }
        } finally {
            measuring = false;
        }
        offsets = measured;
        return offsets;
    }
}
