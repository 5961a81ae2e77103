// Stand-in for the game's bitmap font files: glyph widths and the atlas cell of every code point.
package standin.render;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Locale;
import java.util.OptionalInt;

import net.minecraft.resources.Identifier;

/**
 * The stand-in bitmap font. Every code point has its own glyph, 8 pixels high, whose advance is 6
 * (space 4; a few narrow characters 2 to 4). The glyph's image sits on a 256×256 sheet per page of
 * 256 code points: the page is {@code codepoint / 256} and names the sheet texture
 * ({@code <font namespace>:font/<font path>/page_<hex>}), the cell is {@code codepoint % 256} on a
 * 16×16 grid of 16-pixel cells. A quad's render type and UVs therefore tell its code point. The
 * image of a printable ASCII character is a 5×7 bitmap, its inked columns cut down to the
 * character's ink width; any other code point's image is a full box.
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
    private static final int FIRST_BITMAP = '!';
    private static final int LAST_BITMAP = '~';
    /**
     * Five columns per character from {@code '!'} to {@code '~'}, two hex digits a column, bit 0 the
     * top row.
     */
    private static final String BITMAP_COLUMNS =
            "00005F00000007000700147F147F14242A7F2A1223130864623649562050"
            + "0005030000001C2241000041221C0014083E081408083E08080050300000"
            + "0808080808006060000020100804023E5149453E00427F40004261514946"
            + "2141454B311814127F1027454545393C4A49493001710905033649494936"
            + "064949291E00363600000056360000081422410014141414140041221408"
            + "0201510906324979413E7E1111117E7F494949363E414141227F4141221C"
            + "7F494949417F090909013E4149497A7F0808087F00417F41002040413F01"
            + "7F081422417F404040407F020C027F7F0408107F3E4141413E7F09090906"
            + "3E4151215E7F09192946464949493101017F01013F4040403F1F2040201F"
            + "3F4038403F631408146307087008076151494543007F4141000204081020"
            + "0041417F0004020102044040404040000102040020545454787F48444438"
            + "3844444420384444487F3854545418087E0901020C5252523E7F08040478"
            + "00447D40002040443D007F1028440000417F40007C041804787C08040478"
            + "38444444387C14141408081414187C7C080404084854545420043F444020"
            + "3C4040207C1C2040201C3C4030403C44281028440C5050503C4464544C44"
            + "000836410000007F000000413608001008081008";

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

    /** The sheet of page {@code page}: each code point's image, white and opaque where inked, in its cell. */
    public static NativeImage sheetImage(int page) {
        NativeImage sheet = new NativeImage(NativeImage.Format.RGBA, SHEET_PIXELS, SHEET_PIXELS, false);
        for (int cell = 0; cell < PAGE_SIZE; cell++) {
            int codepoint = page * PAGE_SIZE + cell;
            for (int y = 0; y < GLYPH_HEIGHT; y++) {
                for (int x = 0; x < inkWidth(codepoint); x++) {
                    if (inked(codepoint, x, y)) {
                        sheet.setPixel(column(codepoint) * CELL_PIXELS + x, row(codepoint) * CELL_PIXELS + y,
                                0xFFFFFFFF);
                    }
                }
            }
        }
        return sheet;
    }

    /** Whether pixel (x, y) of {@code codepoint}'s image is inked. */
    private static boolean inked(int codepoint, int x, int y) {
        if (codepoint < FIRST_BITMAP || codepoint > LAST_BITMAP) {
            return true;
        }
        int first = 0;
        int last = 4;
        while (first < last && bitmapColumn(codepoint, first) == 0) {
            first++;
        }
        while (last > first && bitmapColumn(codepoint, last) == 0) {
            last--;
        }
        // A character narrower than its bitmap keeps the middle of its inked columns, so 'i' keeps
        // its stem and dot.
        int start = first + Math.max(0, (last - first + 1 - (int) inkWidth(codepoint)) / 2);
        return start + x <= 4 && (bitmapColumn(codepoint, start + x) >> y & 1) != 0;
    }

    private static int bitmapColumn(int codepoint, int column) {
        int at = ((codepoint - FIRST_BITMAP) * 5 + column) * 2;
        return Integer.parseInt(BITMAP_COLUMNS, at, at + 2, 16);
    }

    private static int column(int codepoint) {
        return codepoint % PAGE_SIZE % GRID;
    }

    private static int row(int codepoint) {
        return codepoint % PAGE_SIZE / GRID;
    }
}
