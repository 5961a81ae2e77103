/*
 * Builds one screen-space glow quad for a baked sheet glyph, or returns null when glow is off,
 * shaders aren't loaded or any lookup fails. It reads the glyph's atlas UVs and bounds through
 * BakedGlyphAccessor. It then gets or generates a padded distance-field copy in
 * BitmapGlyphSdfCache and maps that slot's silhouette to UVs in GeneratedSdfAtlas. The screen
 * rectangle and the sample UVs both grow by the same glow reach so they stay aligned. They are
 * then clipped by maskTop/maskBottom and sheared for italics. Glow parameters are quantized into
 * small integers and passed to GlowGlyph with the atlas view.
 */
package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.BakedSheetGlyph;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.GlowParams;
import net.pellatec.emberstextapi.mixin.client.BakedGlyphAccessor;
import net.pellatec.emberstextapi.sdf.SDFGlyphInfo;
import net.pellatec.emberstextapi.sdf.SDFTextureTracker;

import org.jetbrains.annotations.Nullable;

public final class GlowQuadEmitter {

    private GlowQuadEmitter() {}

    @Nullable
    public static GlowGlyph create(BakedGlyph glyph, GlyphInfo glyphInfo, Style style,
                                   EffectSettings settings, float[] color) {
        GlowParams params = settings.glowParams;
        float alpha = settings.a;
        float x = settings.x;
        float y = settings.y;
        if (params == null || params.disabled() || alpha <= 0) return null;
        if (!GlowShaders.isLoaded()) return null;
        if (!(glyph instanceof BakedSheetGlyph)) return null;
        // Radius is first capped at 32, and later capped again at 12 for the reach and the packed
        // value.
        float r = Math.min(params.radius(), 32f);
        if (r <= 0) return null;

        BakedGlyphAccessor acc = (BakedGlyphAccessor) glyph;
        float u0 = acc.emberstextapi$getU0();
        float v0 = acc.emberstextapi$getV0();
        float u1 = acc.emberstextapi$getU1();
        float v1 = acc.emberstextapi$getV1();

        float boldOffset = style.isBold() ? glyphInfo.getBoldOffset() : 0f;
        float boldShift = boldOffset * 0.5f;
        // Bold glyphs widen the halo by half their bold offset: offset 1 with glowDilation 0.3
        // gives 0.5 + 0.3 = 0.8, and the sum never exceeds 2.
        float dilation = Math.min(2.0f, boldShift + settings.glowDilation);

        float leftX = x + acc.emberstextapi$getLeft() + boldShift;
        float upY = y + acc.emberstextapi$getUp();
        float rightX = x + acc.emberstextapi$getRight() + boldShift;
        float downY = y + acc.emberstextapi$getDown();
        float silhouetteW = rightX - leftX;
        float silhouetteH = downY - upY;

        Identifier sourceAtlasLoc = SDFTextureTracker.getTextureLocation(acc.emberstextapi$getRenderTypes());
        if (sourceAtlasLoc == null) return null;
        boolean isSdf = glyphInfo instanceof SDFGlyphInfo;
        // A null entry means no distance-field slot could be produced for this glyph, so no glow
        // is drawn.
        BitmapGlyphSdfCache.Entry entry = BitmapGlyphSdfCache.getOrGenerate(
                glyph, sourceAtlasLoc,
                u0, v0, u1, v1,
                silhouetteW, silhouetteH,
                isSdf);
        if (entry == null) return null;

        GpuTextureView atlasView = GeneratedSdfAtlas.textureView();
        if (atlasView == null) return null;

        // Sample region in generated atlas (covers the glyph + padding around for the glow halo)
        float slotU0 = entry.u0();
        float slotV0 = entry.v0();
        // Pixel counts from the cache entry become UVs by dividing by 4096, the same divisor used
        // for glyph width and height below.
        float slotPad = entry.paddingPixels() / 4096.0f;
        // The silhouette sits at +paddingPixels inside the slot. The sampled region is the
        // silhouette box expanded by the blur reach.
        float genSilU0 = slotU0 + slotPad;
        float genSilV0 = slotV0 + slotPad;
        float genSilU1 = genSilU0 + entry.glyphWidth() / 4096.0f;
        float genSilV1 = genSilV0 + entry.glyphHeight() / 4096.0f;

        // Expand sample UVs by blur radius (proportional to the silhouette's UV span)
        float effectiveRadius = Math.min(r, 12f);
        float glowReach = effectiveRadius + dilation;
        // texW is UV span per screen unit: a 24-pixel-wide slot silhouette drawn 6 units wide
        // gives (24/4096)/6 = 4/4096, so a reach of 5 extends uLeft by 20/4096. The 0.0001 floor
        // avoids dividing by zero for empty glyphs.
        float texW = (genSilU1 - genSilU0) / Math.max(silhouetteW, 0.0001f);
        float texH = (genSilV1 - genSilV0) / Math.max(silhouetteH, 0.0001f);

        float uLeft = genSilU0 - glowReach * texW;
        float uRight = genSilU1 + glowReach * texW;
        float vTop = genSilV0 - glowReach * texH;
        float vBot = genSilV1 + glowReach * texH;

        // Channels are capped at 1 but not floored.
        float cr = Math.min(color[0], 1f);
        float cg = Math.min(color[1], 1f);
        float cb = Math.min(color[2], 1f);

        // Screen-space quad: extend by the final glow reach.
        float screenR = glowReach;
        float topY = upY - screenR;
        float botY = downY + screenR;

        // Apply maskTop / maskBottom — proportional UV + screen-space clip.
        if (settings.maskTop > 0 || settings.maskBottom > 0) {
            float ySpan = botY - topY;
            float vSpan = vBot - vTop;
            // Example: upY 0, downY 8, reach 4 gives topY -4, botY 12, ySpan 16; maskTop 0.25 cuts
            // at 2, moving vTop down by 6/16 of the V span. When maskTop + maskBottom reaches 1
            // the cuts meet and nothing is emitted.
            float cutTop = upY + (float) silhouetteH * settings.maskTop;
            float cutBot = downY - (float) silhouetteH * settings.maskBottom;
            if (cutBot <= cutTop) return null; // fully masked
            float newVTop = vTop + ((cutTop - topY) / ySpan) * vSpan;
            float newVBot = vBot - ((botY - cutBot) / ySpan) * vSpan;
            // Both cuts are always computed, but each edge moves only when its own mask is
            // positive.
            if (settings.maskTop > 0) { topY = cutTop; vTop = newVTop; }
            if (settings.maskBottom > 0) { botY = cutBot; vBot = newVBot; }
        }

        // Shear depends on each edge's height relative to y: a top edge 4 units above y gives 1 +
        // 1 = 2, and a bottom edge 12 below gives 1 - 3 = -2.
        float shearTop = style.isItalic() ? 1.0f - 0.25f * (topY - y) : 0f;
        float shearBot = style.isItalic() ? 1.0f - 0.25f * (botY - y) : 0f;

        // packA: bits[0..7]=radius (0..16, step 1/16), bits[8..15]=softness (0..1, step 1/127)
        int radiusQ = Math.round(effectiveRadius * 15.9375f);  // 16*15.9375 = 255
        int softnessQ = Math.round(Math.max(0f, Math.min(1f, params.softness())) * 127f);
        int packA = radiusQ | (softnessQ << 8);

        // packB: bits[0..7]=intensity*85 (0..3 → 0..255), bits[8..15]=core*127
        int intensityQ = Math.round(Math.max(0f, Math.min(3f, params.intensity())) * 85f);
        int coreQ = Math.round(Math.max(0f, Math.min(1f, params.core())) * 127f);
        int packB = intensityQ | (coreQ << 8);

        // packC: dilation in 0..2 range
        int dilationQ = Math.round(Math.max(0f, Math.min(2f, dilation)) * 63.5f); // 127 → 2

        return new GlowGlyph(
                leftX - screenR, rightX + screenR, topY, botY,
                shearTop, shearBot,
                uLeft, vTop, uRight, vBot,
                cr, cg, cb, alpha,
                packA, packB, dilationQ,
                atlasView, style);
    }
}
