// Stand-in for Minecraft's FontSet: the glyphs of one font, looked up and baked by code point.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.BakedSheetGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

import standin.render.StandInBitmapFont;

/**
 * The glyphs of one font, read from the stand-in bitmap font ({@link StandInBitmapFont}): metrics
 * by code point, and glyphs baked once and then kept. A glyph's sheet is uploaded and registered
 * with the texture manager when the first glyph on it is baked.
 */
public class FontSet {
    private static final EmptyGlyph EMPTY_GLYPH = new EmptyGlyph();
    /** The printable ASCII code points an obfuscated glyph is picked from, by advance, in order. */
    private static final Map<Float, List<Integer>> RANDOM_BY_ADVANCE = IntStream.rangeClosed(33, 126).boxed()
            .collect(Collectors.groupingBy(StandInBitmapFont::advance));

    private final TextureManager textureManager;
    private final Identifier name;
    private final Map<Integer, BakedGlyph> glyphs = new HashMap<>();
    private final BakedGlyph whiteGlyph;
    // A fixed seed keeps obfuscated text the same from one run to the next.
    private final Random random = new Random(0L);

    /** Makes the font set of the font named {@code name}, whose sheets go to {@code textureManager}. */
    public FontSet(TextureManager textureManager, Identifier name) {
        this.textureManager = textureManager;
        this.name = name;
        this.whiteGlyph = new BakedGlyph(GlyphRenderTypes.createForColorTexture(StandInBitmapFont.WHITE_TEXTURE),
                0.0F, 1.0F, 0.0F, 1.0F, 0.0F, 1.0F, 3.0F, 4.0F);
    }

    /**
     * The metrics of {@code codepoint}. The stand-in font has no look-alike ("fishy") glyphs, so
     * {@code filterFishyGlyphs} changes nothing.
     */
    public GlyphInfo getGlyphInfo(int codepoint, boolean filterFishyGlyphs) {
        return new Metrics(codepoint, StandInBitmapFont.advance(codepoint));
    }

    /** The baked glyph of {@code codepoint}; a space bakes to an empty glyph. */
    public BakedGlyph getGlyph(int codepoint) {
        if (codepoint == ' ') {
            return EMPTY_GLYPH;
        }
        return glyphs.computeIfAbsent(codepoint, this::bake);
    }

    /** A glyph picked at random among those as wide as {@code info}, as obfuscated text draws. */
    public BakedGlyph getRandomGlyph(GlyphInfo info) {
        List<Integer> sameWidth = RANDOM_BY_ADVANCE.get(info.getAdvance());
        if (sameWidth == null) {
            return info instanceof Metrics metrics ? getGlyph(metrics.codepoint()) : EMPTY_GLYPH;
        }
        return getGlyph(sameWidth.get(random.nextInt(sameWidth.size())));
    }

    /** The one-pixel white glyph that rectangles are drawn with. */
    public BakedGlyph whiteGlyph() {
        return whiteGlyph;
    }

    private BakedGlyph bake(int codepoint) {
        Identifier page = StandInBitmapFont.pageTexture(name, codepoint);
        if (textureManager.getTexture(page) == null) {
            DynamicTexture sheet = new DynamicTexture(page.toString(), StandInBitmapFont.SHEET_PIXELS,
                    StandInBitmapFont.SHEET_PIXELS, true);
            RenderSystem.getDevice().createCommandEncoder().writeToTexture(sheet.getTexture(),
                    StandInBitmapFont.sheetImage(codepoint / StandInBitmapFont.PAGE_SIZE), 0, 0, 0, 0);
            textureManager.register(page, sheet);
        }
        GlyphRenderTypes types = GlyphRenderTypes.createForColorTexture(page);
        // up = 3 and down = 11 put the 8-pixel glyph from the pen's y downwards once drawing
        // takes off its 3-pixel ascent shift.
        return new BakedSheetGlyph(types,
                StandInBitmapFont.u0(codepoint), StandInBitmapFont.u1(codepoint),
                StandInBitmapFont.v0(codepoint), StandInBitmapFont.v1(codepoint),
                0.0F, StandInBitmapFont.inkWidth(codepoint),
                3.0F, 3.0F + StandInBitmapFont.GLYPH_HEIGHT);
    }

    /** The metrics of one code point of the stand-in font. */
    private record Metrics(int codepoint, float advance) implements GlyphInfo {
        @Override
        public float getAdvance() {
            return advance;
        }
    }
}
