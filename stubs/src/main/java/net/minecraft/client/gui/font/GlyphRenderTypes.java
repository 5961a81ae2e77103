// Stand-in for Minecraft's GlyphRenderTypes: the three render types a glyph is drawn with, one per display mode.
package net.minecraft.client.gui.font;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.Identifier;

/**
 * The render types of one glyph texture, one for each {@link Font.DisplayMode}.
 *
 * @param normal the depth-tested type
 * @param seeThrough the type drawn through anything in front
 * @param polygonOffset the type nudged towards the viewer
 */
public record GlyphRenderTypes(RenderType normal, RenderType seeThrough, RenderType polygonOffset) {
    /** The render types of a colour texture. */
    public static GlyphRenderTypes createForColorTexture(Identifier texture) {
        return new GlyphRenderTypes(RenderType.text(texture), RenderType.textSeeThrough(texture),
                RenderType.textPolygonOffset(texture));
    }

    /** The render types of a one-channel texture. */
    public static GlyphRenderTypes createForIntensityTexture(Identifier texture) {
        return new GlyphRenderTypes(RenderType.textIntensity(texture), RenderType.textIntensitySeeThrough(texture),
                RenderType.textIntensityPolygonOffset(texture));
    }

    /** The render type for {@code mode}. */
    public RenderType select(Font.DisplayMode mode) {
        return switch (mode) {
            case NORMAL -> normal;
            case SEE_THROUGH -> seeThrough;
            case POLYGON_OFFSET -> polygonOffset;
        };
    }
}
