// Stand-in for Minecraft's BakedSheetGlyph: a glyph whose image sits on a font sheet (an atlas page).
package net.minecraft.client.gui.font.glyphs;

import net.minecraft.client.gui.font.GlyphRenderTypes;

/** A glyph drawn from its cell on a font sheet. */
public class BakedSheetGlyph extends BakedGlyph {
    /** Makes a glyph from its sheet's render types, its cell's texture rectangle and its quad offsets. */
    public BakedSheetGlyph(GlyphRenderTypes renderTypes, float u0, float u1, float v0, float v1, float left,
            float right, float up, float down) {
        super(renderTypes, u0, u1, v0, v1, left, right, up, down);
    }
}
