// Stand-in for the game's bitmap font files: glyph widths and the atlas cell of every code point.
package standin.render;

import java.util.Locale;
import java.util.OptionalInt;

import net.minecraft.resources.Identifier;

/**
 * The stand-in bitmap font. Every code point has its own glyph, 8 pixels high, whose advance is 6
 * (space 4; a few narrow characters 2 to 4). The glyph's image sits on a 256×256 sheet per page of
 * 256 code points: the page is {@code codepoint / 256} and names the sheet texture
 * ({@code <font namespace>:font/<font path>/page_<hex>}), the cell is {@code codepoint % 256} on a
 * 16×16 grid of 16-pixel cells. A quad's render type and UVs therefore tell its code point.
 */
public final class StandInBitmapFont {
    /** Code points per sheet. */
    public static final int PAGE_SIZE = 256;
    /** Cells per row and per column of a sheet. */
    public static final int GRID = 16;
    /** Pixels per cell side. */
    public static final int CELL_PIXELS = 16;
    /** Pixels per sheet side. */
    public static final int SHEET_PIXELS = GRID * CELL_PIXELS;
    /** Glyph height in pixels. */
    public static final int GLYPH_HEIGHT = 8;
    /** The texture of the white glyph that rectangles (underline, strikethrough, background) are drawn with. */
    public static final Identifier WHITE_TEXTURE = Identifier.withDefaultNamespace("font/white");

    private static final String PAGE_PREFIX = "/page_";

    private StandInBitmapFont() {
    }

    /** How far the pen moves past {@code codepoint}, before bold. */
    public static float advance(int codepoint) {
        return switch (codepoint) {
            case ' ' -> 4.0F;
            case 'i', '!', '.', ',', '\'', ':', ';', '|' -> 2.0F;
            case 'l', '`' -> 3.0F;
            case 't', 'I', '[', ']', '"', '(', ')', '{', '}', '<', '>', '*' -> 4.0F;
            default -> 6.0F;
        };
    }

    /** The ink width of {@code codepoint}'s image: one pixel less than its advance. */
    public static float inkWidth(int codepoint) {
        return advance(codepoint) - 1.0F;
    }

    /** The sheet texture that holds {@code codepoint} in the font {@code font}. */
    public static Identifier pageTexture(Identifier font, int codepoint) {
        String page = Integer.toHexString(codepoint / PAGE_SIZE);
        return Identifier.fromNamespaceAndPath(font.getNamespace(),
                "font/" + font.getPath() + PAGE_PREFIX + (page.length() < 2 ? "0" + page : page));
    }

    /** The left texture coordinate of {@code codepoint}'s cell. */
    public static float u0(int codepoint) {
        return column(codepoint) * CELL_PIXELS / (float) SHEET_PIXELS;
    }

    /** The right texture coordinate of {@code codepoint}'s image. */
    public static float u1(int codepoint) {
        return (column(codepoint) * CELL_PIXELS + inkWidth(codepoint)) / SHEET_PIXELS;
    }

    /** The top texture coordinate of {@code codepoint}'s cell. */
    public static float v0(int codepoint) {
        return row(codepoint) * CELL_PIXELS / (float) SHEET_PIXELS;
    }

    /** The bottom texture coordinate of {@code codepoint}'s image. */
    public static float v1(int codepoint) {
        return (row(codepoint) * CELL_PIXELS + GLYPH_HEIGHT) / (float) SHEET_PIXELS;
    }

    /** Whether {@code texture} is the white glyph's texture. */
    public static boolean isWhite(Identifier texture) {
        return WHITE_TEXTURE.equals(texture);
    }

    /**
     * The code point drawn from sheet {@code texture} at the smallest texture coordinates
     * {@code (minU, minV)} of a quad; empty when the texture is no font sheet.
     */
    public static OptionalInt decode(Identifier texture, float minU, float minV) {
        if (texture == null) {
            return OptionalInt.empty();
        }
        String path = texture.getPath();
        int at = path.lastIndexOf(PAGE_PREFIX);
        if (!path.startsWith("font/") || at < 0) {
            return OptionalInt.empty();
        }
        int page;
        try {
            page = Integer.parseInt(path.substring(at + PAGE_PREFIX.length()).toLowerCase(Locale.ROOT), 16);
        } catch (NumberFormatException e) {
            return OptionalInt.empty();
        }
        // A small nudge keeps a coordinate that sits exactly on a cell edge from falling into the
        // cell before it through float rounding.
        int column = Math.min(GRID - 1, (int) Math.floor(minU * GRID + 1.0E-4F));
        int row = Math.min(GRID - 1, (int) Math.floor(minV * GRID + 1.0E-4F));
        return OptionalInt.of(page * PAGE_SIZE + row * GRID + column);
    }

    private static int column(int codepoint) {
        return codepoint % PAGE_SIZE % GRID;
    }

    private static int row(int codepoint) {
        return codepoint % PAGE_SIZE / GRID;
    }
}
