// Stand-in for Minecraft's Font: lays text out glyph by glyph for the mod's mixins; no GL.
package net.minecraft.client.gui;

import com.hrznstudio.emojiful.render.EmojiFontHelper;
import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;
import net.minecraft.util.Mth;
import net.minecraft.util.StringDecomposer;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Lays text out glyph by glyph: each code point goes through a {@link StringRenderOutput}, which
 * emits the glyph's quad into the buffer source and moves the pen by the glyph's advance.
 */
public class Font {
    private static final float EFFECT_DEPTH = 0.01F;
    /** How far the text pass sits in front of the shadow pass. */
    private static final float SHADOW_PASS_DEPTH = 0.03F;

    /** The height of one line of text, in pixels. */
    public final int lineHeight = 9;

    private final Function<FontDescription, FontSet> fonts;
    private final boolean filterFishyGlyphs;
    private final StringSplitter splitter;

    /** Makes a font. */
    public Font(Function<FontDescription, FontSet> fonts, boolean filterFishyGlyphs) {
        this.fonts = fonts;
        this.filterFishyGlyphs = filterFishyGlyphs;
        this.splitter = new StringSplitter((codepoint, style) ->
                getFontSet(style.getFont()).getGlyphInfo(codepoint, this.filterFishyGlyphs).getAdvance(style.isBold()));
    }

    private FontSet getFontSet(FontDescription font) {
        return fonts.apply(font);
    }

    /** The width of {@code text}, rounded up to whole pixels. */
    public int width(String text) {
        return Mth.ceil(splitter.stringWidth(text));
    }

    /** The width of {@code text}, rounded up to whole pixels. */
    public int width(FormattedCharSequence text) {
        return Mth.ceil(splitter.stringWidth(text));
    }

    /** The splitter that measures and wraps text with this font's widths. */
    public StringSplitter getSplitter() {
        return splitter;
    }

    /**
     * Draws a string with its top-left at (x, y) in {@code color} (0xAARRGGBB; an alpha of almost zero
     * counts as opaque) over {@code backgroundColor} (0 for none). Returns the x where the text ends,
     * plus one when a shadow is drawn.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(text, x, y, color, dropShadow, pose, bufferSource, mode, backgroundColor, packedLight,
                false);
    }

    /**
     * Draws a string as {@link #drawInBatch(String, float, float, int, boolean, Matrix4f,
     * MultiBufferSource, DisplayMode, int, int)} does. The stand-in lays all text out left to right,
     * so {@code bidirectional} changes nothing.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode mode, int backgroundColor, int packedLight,
            boolean bidirectional) {
        return drawInternal(sink -> StringDecomposer.iterate(text, Style.EMPTY, sink), x, y, color,
                dropShadow, pose, bufferSource, mode, backgroundColor, packedLight);
    }

    /** Draws a component, each piece in its own style; see the string overload. */
    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(text.getVisualOrderText(), x, y, color, dropShadow, pose, bufferSource, mode,
                backgroundColor, packedLight);
    }

    /** Draws styled code points in display order; see the string overload. */
    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow,
            Matrix4f pose, MultiBufferSource bufferSource, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInternal(text::accept, x, y, color, dropShadow, pose, bufferSource, mode, backgroundColor,
                packedLight);
    }

    private int drawInternal(Walk text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode mode, int backgroundColor, int packedLight) {
        int argb = adjustColor(color);
        if (EmojiFontHelper.isInstalled()) {
            // Emojiful, when installed, takes every draw over to put emoji where their codes stand.
            return EmojiFontHelper.drawInBatch(sink -> {
                text.feed(sink);
                return true;
            }, x, y, argb, dropShadow, pose, bufferSource, mode, packedLight, this::getFontSet, filterFishyGlyphs);
        }
        int background = backgroundColor;
        // The shadow pass goes first, so its quads lie under the text's; it also takes the
        // background, which belongs under both.
        if (dropShadow) {
            renderText(text, x, y, argb, true, pose, bufferSource, mode, background, packedLight);
            background = 0;
        }
        Matrix4f textPose = new Matrix4f(pose).translate(0.0F, 0.0F, dropShadow ? SHADOW_PASS_DEPTH : 0.0F);
        float end = renderText(text, x, y, argb, false, textPose, bufferSource, mode, background, packedLight);
        return (int) end + (dropShadow ? 1 : 0);
    }

    private float renderText(Walk text, float x, float y, int argb, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode mode, int backgroundColor, int packedLight) {
        StringRenderOutput output = new StringRenderOutput(bufferSource, x, y, argb, dropShadow, pose, mode,
                packedLight);
        text.feed(output);
        return output.finish(backgroundColor, x);
    }

    private void renderChar(BakedGlyph glyph, boolean bold, boolean italic, float boldOffset, float x, float y,
            Matrix4f pose, VertexConsumer consumer, float red, float green, float blue, float alpha,
            int packedLight) {
        glyph.render(italic, x, y, pose, consumer, red, green, blue, alpha, packedLight);
        if (bold) {
            // Bold is a second copy of the glyph, shifted right by the bold offset.
            glyph.render(italic, x + boldOffset, y, pose, consumer, red, green, blue, alpha, packedLight);
        }
    }

    private static int adjustColor(int color) {
        // A colour given without alpha (as 0xRRGGBB) is meant opaque.
        return (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
    }

    /** Feeds styled code points to a sink; a string and a char sequence are both drawn through it. */
    @FunctionalInterface
    private interface Walk {
        void feed(FormattedCharSink sink);
    }

    /**
     * How text is placed against what is already drawn.
     */
    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }

    /**
     * Takes one code point at a time: draws its glyph at the pen, queues underline and
     * strikethrough, and moves the pen on.
     */
    class StringRenderOutput implements FormattedCharSink {
        private final MultiBufferSource bufferSource;
        private final boolean dropShadow;
        private final float dimFactor;
        private final float r;
        private final float g;
        private final float b;
        private final float a;
        private final Matrix4f pose;
        private final DisplayMode mode;
        private final int packedLightCoords;
        private float x;
        private float y;
        private @Nullable List<BakedGlyph.Effect> effects;

        StringRenderOutput(MultiBufferSource bufferSource, float x, float y, int argb, boolean dropShadow,
                Matrix4f pose, DisplayMode mode, int packedLightCoords) {
            this.bufferSource = bufferSource;
            this.x = x;
            this.y = y;
            this.dropShadow = dropShadow;
            // The shadow is the text's colour at a quarter brightness.
            this.dimFactor = dropShadow ? 0.25F : 1.0F;
            this.r = (argb >> 16 & 0xFF) / 255.0F * dimFactor;
            this.g = (argb >> 8 & 0xFF) / 255.0F * dimFactor;
            this.b = (argb & 0xFF) / 255.0F * dimFactor;
            this.a = (argb >>> 24) / 255.0F;
            this.pose = pose;
            this.mode = mode;
            this.packedLightCoords = packedLightCoords;
        }

        private void addEffect(BakedGlyph.Effect effect) {
            if (effects == null) {
                effects = new ArrayList<>();
            }
            effects.add(effect);
        }

        @Override
        public boolean accept(int index, Style style, int codepoint) {
            FontSet fontSet = Font.this.getFontSet(style.getFont());
            GlyphInfo info = fontSet.getGlyphInfo(codepoint, Font.this.filterFishyGlyphs);
            // The stand-in's styles set no colour and no obfuscation, so every glyph is its own, in the text's colour.
            BakedGlyph glyph = fontSet.getGlyph(codepoint);
            boolean bold = style.isBold();
            float shadowOffset = dropShadow ? info.getShadowOffset() : 0.0F;
            if (!(glyph instanceof EmptyGlyph)) {
                float boldOffset = bold ? info.getBoldOffset() : 0.0F;
                VertexConsumer consumer = bufferSource.getBuffer(glyph.renderType(mode));
                Font.this.renderChar(glyph, bold, style.isItalic(), boldOffset, x + shadowOffset, y + shadowOffset,
                        pose, consumer, r, g, b, a, packedLightCoords);
            }
            float advance = info.getAdvance(bold);
            if (style.isStrikethrough()) {
                addEffect(new BakedGlyph.Effect(x + shadowOffset - 1.0F, y + shadowOffset + 4.5F,
                        x + shadowOffset + advance, y + shadowOffset + 4.5F - 1.0F, EFFECT_DEPTH,
                        r, g, b, a));
            }
            if (style.isUnderlined()) {
                addEffect(new BakedGlyph.Effect(x + shadowOffset - 1.0F, y + shadowOffset + 9.0F,
                        x + shadowOffset + advance, y + shadowOffset + 9.0F - 1.0F, EFFECT_DEPTH,
                        r, g, b, a));
            }
            x += advance;
            return true;
        }

        /**
         * Draws the queued rectangles, with the background (when {@code backgroundColor} is not 0)
         * first, from {@code startX - 1} to one past the pen. Returns the pen's x.
         */
        public float finish(int backgroundColor, float startX) {
            List<BakedGlyph.Effect> rectangles = new ArrayList<>();
            if (backgroundColor != 0) {
                float alpha = (backgroundColor >>> 24) / 255.0F;
                float red = (backgroundColor >> 16 & 0xFF) / 255.0F;
                float green = (backgroundColor >> 8 & 0xFF) / 255.0F;
                float blue = (backgroundColor & 0xFF) / 255.0F;
                rectangles.add(new BakedGlyph.Effect(startX - 1.0F, y + 9.0F, x + 1.0F, y - 1.0F, EFFECT_DEPTH,
                        red, green, blue, alpha));
            }
            if (effects != null) {
                rectangles.addAll(effects);
            }
            if (!rectangles.isEmpty()) {
                BakedGlyph white = Font.this.getFontSet(FontDescription.DEFAULT).whiteGlyph();
                VertexConsumer consumer = bufferSource.getBuffer(white.renderType(mode));
                for (BakedGlyph.Effect rectangle : rectangles) {
                    white.renderEffect(rectangle, pose, consumer, packedLightCoords);
                }
            }
            return x;
        }
    }
}
