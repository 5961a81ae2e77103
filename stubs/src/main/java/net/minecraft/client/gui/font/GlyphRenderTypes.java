// Stand-in for Minecraft's GlyphRenderTypes: the render types a glyph is drawn with, one per display mode.
package net.minecraft.client.gui.font;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/** The render types of one glyph texture; the stand-in draws every mode with {@link Font.DisplayMode#NORMAL}'s. */
public record GlyphRenderTypes(RenderType normal) {
    /** The render types of a colour texture. */
    public static GlyphRenderTypes createForColorTexture(Identifier texture) {
        return new GlyphRenderTypes(RenderType.text(texture));
    }

    /** The render type for {@code mode}. */
    public RenderType select(Font.DisplayMode mode) {
        return normal;
    }
}
