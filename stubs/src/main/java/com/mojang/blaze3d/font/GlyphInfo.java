// Stand-in for Minecraft's GlyphInfo: the metrics of one glyph (advance, bold and shadow offsets).
package com.mojang.blaze3d.font;

/** The metrics of one glyph: how far it moves the pen, and how far bold and shadow copies are shifted. */
public interface GlyphInfo {
    /** How far the pen moves past this glyph, in pixels. */
    float getAdvance();

    /** How far the pen moves past this glyph; a bold glyph moves it further by the bold offset. */
    default float getAdvance(boolean bold) {
        return getAdvance() + (bold ? getBoldOffset() : 0.0F);
    }

    /** How far right the second copy of a bold glyph is drawn. */
    default float getBoldOffset() {
        return 1.0F;
    }

    /** How far right and down the shadow copy of a glyph is drawn. */
    default float getShadowOffset() {
        return 1.0F;
    }
}
