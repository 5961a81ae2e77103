// Stand-in for Emojiful's EmojiFontHelper: draws the font's text with emoji in place of their :name: codes.
package com.hrznstudio.emojiful.render;

import com.mojang.blaze3d.font.GlyphInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.GlyphRenderTypes;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

import org.joml.Matrix4f;

/**
 * Draws text for the font while Emojiful is installed: each {@code :name:} of a known emoji becomes
 * one placeholder character, which {@link EmojiCharacterRenderer} draws as the emoji's picture;
 * every other character it draws as the font's own output does.
 */
public final class EmojiFontHelper {
    /** The character that stands for an emoji in the text the renderer is given. */
    private static final int PLACEHOLDER = 0x2603;
    /** How far the pen moves past an emoji. */
    private static final float EMOJI_ADVANCE = 10.0F;
    /** The side of an emoji's square picture, in pixels. */
    private static final float EMOJI_SIZE = 8.0F;
    /** The emoji the stand-in knows, by name. */
    private static final Set<String> KNOWN = Set.of("smile", "heart", "star");

    private static boolean installed;

    private EmojiFontHelper() {
    }

    /** Whether Emojiful is installed, so that the font draws text through this helper. */
    public static boolean isInstalled() {
        return installed;
    }

    /** Installs or removes Emojiful, as the stand-in game's start options say. */
    public static void setInstalled(boolean value) {
        installed = value;
    }

    /**
     * Draws {@code text} at (x, y) in {@code argb} with its emoji codes replaced, the shadow pass
     * first when {@code dropShadow}. Returns the x where the text ends, plus one when a shadow is
     * drawn, as the font does.
     */
    public static int drawInBatch(FormattedCharSequence text, float x, float y, int argb, boolean dropShadow,
            Matrix4f pose, MultiBufferSource buffer, Font.DisplayMode mode, int packedLight,
            Function<FontDescription, FontSet> fonts, boolean filterFishyGlyphs) {
        // The text comes in pieces, each one string in one style whose indices start again at 0.
        List<List<Glyph>> pieces = new ArrayList<>();
        text.accept((index, style, codepoint) -> {
            if (pieces.isEmpty() || index <= pieces.getLast().getLast().index()) {
                pieces.add(new ArrayList<>());
            }
            pieces.getLast().add(new Glyph(index, style, codepoint));
            return true;
        });
        // In each piece an emoji's placeholder takes the index of its code's first colon, so the
        // emoji are keyed by their index in the piece's string and every other character keeps its own.
        List<List<Glyph>> replaced = new ArrayList<>();
        List<HashMap<Integer, Identifier>> emojis = new ArrayList<>();
        for (List<Glyph> piece : pieces) {
            List<Glyph> glyphs = new ArrayList<>();
            HashMap<Integer, Identifier> pieceEmojis = new HashMap<>();
            for (int i = 0; i < piece.size(); i++) {
                Glyph glyph = piece.get(i);
                String name = emojiAt(piece, i);
                if (name != null) {
                    pieceEmojis.put(glyph.index(), Identifier.fromNamespaceAndPath("emojiful", "emoji/" + name));
                    glyph = new Glyph(glyph.index(), glyph.style(), PLACEHOLDER);
                    i += name.length() + 1;
                }
                glyphs.add(glyph);
            }
            replaced.add(glyphs);
            emojis.add(pieceEmojis);
        }
        boolean seeThrough = mode == Font.DisplayMode.SEE_THROUGH;
        float end = x;
        for (boolean shadowPass : dropShadow ? new boolean[] {true, false} : new boolean[] {false}) {
            end = x;
            for (int p = 0; p < replaced.size(); p++) {
                EmojiCharacterRenderer renderer = new EmojiCharacterRenderer(emojis.get(p), fonts,
                        filterFishyGlyphs, buffer, end, y, argb, shadowPass, pose, seeThrough, packedLight);
                for (Glyph glyph : replaced.get(p)) {
                    renderer.accept(glyph.index(), glyph.style(), glyph.codepoint());
                }
                end = renderer.x;
            }
        }
        return (int) end + (dropShadow ? 1 : 0);
    }

    /** The name of the known emoji whose {@code :name:} code starts at {@code start}, or null. */
    private static String emojiAt(List<Glyph> piece, int start) {
        if (piece.get(start).codepoint() != ':') {
            return null;
        }
        StringBuilder name = new StringBuilder();
        for (int i = start + 1; i < piece.size(); i++) {
            if (piece.get(i).codepoint() == ':') {
                return KNOWN.contains(name.toString()) ? name.toString() : null;
            }
            name.appendCodePoint(piece.get(i).codepoint());
        }
        return null;
    }

    /** One styled code point at its index in its piece. */
    private record Glyph(int index, Style style, int codepoint) {
    }

    /**
     * Takes one code point at a time of one pass: draws an emoji for an index in {@code emojis}
     * (on the text pass only) and any other character's glyph as the font's output does, and moves
     * the pen on either way.
     */
    public static class EmojiCharacterRenderer implements FormattedCharSink {
        private final HashMap<Integer, Identifier> emojis;
        private final Function<FontDescription, FontSet> fonts;
        private final boolean filterFishyGlyphs;
        private final MultiBufferSource buffer;
        private final Matrix4f matrix;
        private final boolean dropShadow;
        private final float dimFactor;
        private final float r;
        private final float g;
        private final float b;
        private final float a;
        private final boolean seeThrough;
        private final int packedLight;
        private final float y;
        private float x;

        EmojiCharacterRenderer(HashMap<Integer, Identifier> emojis, Function<FontDescription, FontSet> fonts,
                boolean filterFishyGlyphs, MultiBufferSource buffer, float x, float y, int argb, boolean dropShadow,
                Matrix4f matrix, boolean seeThrough, int packedLight) {
            this.emojis = emojis;
            this.fonts = fonts;
            this.filterFishyGlyphs = filterFishyGlyphs;
            this.buffer = buffer;
            this.x = x;
            this.y = y;
            this.dropShadow = dropShadow;
            // The shadow is the text's colour at a quarter brightness, as the font draws it.
            this.dimFactor = dropShadow ? 0.25F : 1.0F;
            this.r = (argb >> 16 & 0xFF) / 255.0F * dimFactor;
            this.g = (argb >> 8 & 0xFF) / 255.0F * dimFactor;
            this.b = (argb & 0xFF) / 255.0F * dimFactor;
            this.a = (argb >>> 24) / 255.0F;
            this.matrix = matrix;
            this.seeThrough = seeThrough;
            this.packedLight = packedLight;
        }

        @Override
        public boolean accept(int index, Style style, int codepoint) {
            Font.DisplayMode mode = seeThrough ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.NORMAL;
            Identifier emoji = emojis.get(index);
            if (emoji != null) {
                // An emoji has no shadow: the shadow pass only makes room for it.
                if (!dropShadow) {
                    GlyphRenderTypes types = GlyphRenderTypes.createForColorTexture(emoji);
                    new BakedGlyph(types, 0.0F, 1.0F, 0.0F, 1.0F, 0.0F, EMOJI_SIZE, 3.0F, 3.0F + EMOJI_SIZE)
                            .render(false, x, y, matrix, buffer.getBuffer(types.select(mode)), 1.0F, 1.0F, 1.0F, a,
                                    packedLight);
                }
                x += EMOJI_ADVANCE;
                return true;
            }
            FontSet fontSet = fonts.apply(style.getFont());
            GlyphInfo info = fontSet.getGlyphInfo(codepoint, filterFishyGlyphs);
            // The stand-in's styles set no colour and no obfuscation, so every glyph is its own, in the text's colour.
            BakedGlyph glyph = fontSet.getGlyph(codepoint);
            float shadowOffset = dropShadow ? info.getShadowOffset() : 0.0F;
            if (!(glyph instanceof EmptyGlyph)) {
                float left = x + shadowOffset;
                glyph.render(style.isItalic(), left, y + shadowOffset, matrix, buffer.getBuffer(glyph.renderType(mode)),
                        r, g, b, a, packedLight);
                if (style.isBold()) {
                    // Bold is a second copy of the glyph, shifted right by the bold offset.
                    glyph.render(style.isItalic(), left + info.getBoldOffset(), y + shadowOffset, matrix,
                            buffer.getBuffer(glyph.renderType(mode)), r, g, b, a, packedLight);
                }
            }
            x += info.getAdvance(style.isBold());
            return true;
        }
    }
}
