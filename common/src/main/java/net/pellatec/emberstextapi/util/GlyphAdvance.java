/*
 * Computes the horizontal advance of inline item or entity glyphs from either a Style, read
 * through ETAStyle, or a TextSpan. Items advance by their x offset plus 16 (default -4 gives 12).
 * Entities advance by 16 times their scale, truncated to a whole number.
 */
package net.pellatec.emberstextapi.util;

import net.minecraft.network.chat.Style;
import net.pellatec.emberstextapi.accessor.ETAStyle;
import net.pellatec.emberstextapi.immersivemessages.api.TextSpan;

public final class GlyphAdvance {

    public static final float DEFAULT_ITEM_OFFSET_X = -4.0f;

    private GlyphAdvance() {
    }

    public static boolean isGlyph(Style style) {
        ETAStyle etaStyle = (ETAStyle) style;
        return etaStyle.emberstextapi$getItemId() != null
                || etaStyle.emberstextapi$getEntityId() != null;
    }

    /**
     * Any style without an item id is treated as an entity, so a style with neither id still gets
     * 16; use isGlyph first.
     */
    public static float of(Style style) {
        ETAStyle etaStyle = (ETAStyle) style;
        if (etaStyle.emberstextapi$getItemId() != null) {
            Float offsetX = etaStyle.emberstextapi$getItemOffsetX();
            return (offsetX != null ? offsetX : DEFAULT_ITEM_OFFSET_X) + 16.0f;
        }
        Float scale = etaStyle.emberstextapi$getEntityScale();
        // Scale 0.9 gives 14.4, truncated to 14.
        return (int) (16.0f * (scale != null ? scale : 1.0f));
    }

    /**
     * Returns null when the span has neither an item nor an entity id.
     */
    public static Float of(TextSpan span) {
        if (span.getItemId() != null) {
            Float offsetX = span.getItemOffsetX();
            return (offsetX != null ? offsetX : DEFAULT_ITEM_OFFSET_X) + 16.0f;
        }
        if (span.getEntityId() != null) {
            Float scale = span.getEntityScale();
            return (float) (int) (16.0f * (scale != null ? scale : 1.0f));
        }
        return null;
    }
}
