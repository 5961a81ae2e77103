package net.pellatec.emberstextapi.util;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Style;
import net.pellatec.emberstextapi.accessor.ETABakedGlyph;
import net.pellatec.emberstextapi.accessor.ETAStyle;
import net.pellatec.emberstextapi.config.ClientConfig;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.config.markup.EffectGate;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollSpan;

import org.joml.Matrix4f;

/**
 * The per-glyph effect pipeline the render mixins share: build a glyph's settings, let its effects
 * change them, and draw each resulting quad.
 */
public final class EffectApplicator {

    private EffectApplicator() {
    }

    /**
     * The settings of one glyph before any effect: the pen position moved by the shadow offset
     * (0 off the shadow pass) and by its place in a scroll span, the base colour, the glyph's
     * index and code point, and its scroll span and index there for the scroll effect.
     */
    public static EffectSettings buildSettings(ETAStyle etaStyle, Style style, int index, int codepoint, float x,
            float y, float shadowOffset, float r, float g, float b, float a, boolean isShadow) {
        EffectSettings settings = new EffectSettings();
        settings.x = x + shadowOffset;
        settings.y = y + shadowOffset;
        settings.r = r;
        settings.g = g;
        settings.b = b;
        settings.a = a;
        settings.index = index;
        settings.absoluteIndex = index;
        settings.codepoint = codepoint;
        settings.isShadow = isShadow;
        // Glyphs of a scroll span advance by nothing (the last one carries the span's width), so
        // each is placed at its own offset in the span.
        ScrollSpan span = etaStyle.emberstextapi$getScrollSpan();
        settings.scrollSpan = span;
        settings.scrollIndex = etaStyle.emberstextapi$getScrollIndex();
        if (span != null) settings.x += span.offset(settings.scrollIndex);
        return settings;
    }

    /**
     * Applies the effects in order, skipping each one the client config turns off
     * ({@link EffectGate}: reduce motion, per effect, per category).
     */
    public static void applyEffects(List<Effect> effects, EffectSettings settings) {
        ClientConfig config = ConfigManager.client();
        for (Effect effect : effects) {
            if (!EffectGate.shouldRender(effect.getName(), config)) {
                continue;
            }
            int siblings = settings.getSiblingsOrEmpty().size();
            effect.apply(settings);
            // An effect that adds no quads also changes the quads earlier effects added, so every
            // quad of the glyph shows it; one that added quads would add them again to each.
            if (settings.getSiblingsOrEmpty().size() == siblings) {
                for (EffectSettings sibling : settings.getSiblingsOrEmpty()) {
                    effect.apply(sibling);
                }
            }
        }
    }

    /**
     * The glyph to draw: a random one of the same width when an effect asked for it (a space keeps
     * its own, as obfuscated text does), else {@code bakedGlyph}.
     */
    public static BakedGlyph resolveGlyph(EffectSettings settings, int codepoint, FontSet fontSet, GlyphInfo glyphInfo,
            BakedGlyph bakedGlyph) {
        return settings.useRandomGlyph && codepoint != ' ' ? fontSet.getRandomGlyph(glyphInfo) : bakedGlyph;
    }

    /** Resolves the glyph for {@code settings} and draws it, unless it is empty. */
    public static void renderChar(EffectSettings settings, int codepoint, Style style, FontSet fontSet,
            GlyphInfo glyphInfo, BakedGlyph bakedGlyph, Matrix4f pose, MultiBufferSource buffers,
            Font.DisplayMode mode, int packedLight, float lineHeight) {
        BakedGlyph glyph = resolveGlyph(settings, codepoint, fontSet, glyphInfo, bakedGlyph);
        if (!(glyph instanceof EmptyGlyph)) {
            renderResolved(settings, style, glyphInfo, glyph, pose, buffers, mode, packedLight, lineHeight);
        }
    }

    /**
     * {@code pose} turned by the settings' rotation about the middle of the glyph's cell
     * ({@code advance} wide, {@code lineHeight} high); {@code pose} itself when there is none.
     */
    public static Matrix4f rotatedPose(Matrix4f pose, EffectSettings settings, float advance, float lineHeight) {
        if (settings.rot == 0.0F) {
            return pose;
        }
        float pivotX = settings.x + advance / 2.0F;
        float pivotY = settings.y + lineHeight / 2.0F;
        return new Matrix4f(pose).translate(pivotX, pivotY, 0.0F).rotateZ(settings.rot).translate(-pivotX, -pivotY,
                0.0F);
    }

    /**
     * Draws {@code glyph} with the settings' position, colour and masks, turned by their rotation
     * about the middle of the glyph's cell ({@code lineHeight} high), with a second copy for bold as
     * the font draws it.
     */
    public static void renderResolved(EffectSettings settings, Style style, GlyphInfo glyphInfo, BakedGlyph glyph,
            Matrix4f pose, MultiBufferSource buffers, Font.DisplayMode mode, int packedLight, float lineHeight) {
        Matrix4f glyphPose = rotatedPose(pose, settings, glyphInfo.getAdvance(style.isBold()), lineHeight);
        ETABakedGlyph etaGlyph = (ETABakedGlyph) glyph;
        VertexConsumer consumer = buffers.getBuffer(glyph.renderType(mode));
        etaGlyph.emberstextapi$render(settings, style.isItalic(), 0.0F, glyphPose, consumer, packedLight);
        if (style.isBold()) {
            etaGlyph.emberstextapi$render(settings, style.isItalic(), glyphInfo.getBoldOffset(), glyphPose, consumer,
                    packedLight);
        }
    }
}
