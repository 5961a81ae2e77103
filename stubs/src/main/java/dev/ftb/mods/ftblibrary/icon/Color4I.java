// Stand-in for FTB Library's Color4I: an opaque or translucent colour, drawn as a filled rectangle.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A colour (0xAARRGGBB); as an icon it fills its rectangle.
 */
public class Color4I extends Icon {
    public static final Color4I WHITE = rgb(0xFFFFFF);
    public static final Color4I GRAY = rgb(0xA0A0A0);
    public static final Color4I DARK_GRAY = rgb(0x404040);

    private final int argb;

    private Color4I(int argb) {
        this.argb = argb;
    }

    /** The opaque colour 0xRRGGBB. */
    public static Color4I rgb(int rgb) {
        return new Color4I(0xFF000000 | rgb);
    }

    /** The colour as 0xAARRGGBB. */
    public int rgba() {
        return argb;
    }

    /** What draws this colour. */
    public Renderer getRenderer() {
        return (color, graphics, x, y, w, h) -> graphics.fill(x, y, x + w, y + h, color.argb);
    }

    @Override
    public void draw(GuiGraphicsExtractor graphics, int x, int y, int w, int h) {
        getRenderer().render(this, graphics, x, y, w, h);
    }

    /** Draws a colour into a rectangle. */
    public interface Renderer {
        /** Fills the rectangle at (x, y), w by h, with {@code color}. */
        void render(Color4I color, GuiGraphicsExtractor graphics, int x, int y, int w, int h);
    }
}
