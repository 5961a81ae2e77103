// Stand-in for Minecraft's BakedSheetGlyph: a glyph whose image sits on a font sheet texture.
package net.minecraft.client.gui.font.glyphs;

import net.minecraft.client.gui.font.GlyphRenderTypes;

/**
 * A glyph whose image sits in a cell of a font sheet texture, as the glyphs of a bitmap font do.
 */
public class BakedSheetGlyph extends BakedGlyph {
    /** Makes a sheet glyph from its render types, texture rectangle and quad offsets. */
    public BakedSheetGlyph(GlyphRenderTypes renderTypes, float u0, float u1, float v0, float v1, float left,
            float right, float up, float down) {
        super(renderTypes, u0, u1, v0, v1, left, right, up, down);
    }
}
