package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.BakedSheetGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.GlowParams;
import net.pellatec.emberstextapi.mixin.client.BakedGlyphAccessor;
import net.pellatec.emberstextapi.sdf.SDFGlyphInfo;
import net.pellatec.emberstextapi.sdf.SDFTextureTracker;
import net.pellatec.emberstextapi.util.EffectApplicator;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Builds one {@link GlowGlyph} per visible glyph occurrence. Returns {@code null} when the
 * emission preconditions fail (no {@link GlowShaders}, non-{@link BakedSheetGlyph}, etc.).
 *
 * <p>The glow quad covers the glyph's screen rect expanded by the glow reach on all four
 * sides and samples the generated SDF atlas with UVs expanded by the same reach.
 */
public final class GlowQuadEmitter {

    private GlowQuadEmitter() {}

    /**
     * @return the {@link GlowGlyph}, or {@code null} if the glyph isn't eligible
     *     (no SDF generated, glow effect disabled, alpha 0, etc.).
     */
    @Nullable
    public static GlowGlyph create(
            BakedGlyph glyph,
            GlyphInfo glyphInfo,
            Style style,
            float tx,
            float ty,
            GlowParams params,
            float[] color,
            float alphaScale) {
        // A zero or negative alphaScale would draw nothing, so no cache or atlas work is done for
        // it. Checks run from cheapest to dearest, ahead of the SDF generation below.
        if (params == null || params.disabled() || alphaScale <= 0f) return null;
        if (!GlowShaders.isLoaded()) return null;
        if (!(glyph instanceof BakedSheetGlyph)) return null;

        // The radius is capped at 32 before the zero test. The glow reach itself is capped again
        // at GLOW_RANGE further down.
        final float radius = Math.min(params.radius(), 32f);
        if (radius <= 0f) return null;

        BakedGlyphAccessor acc = (BakedGlyphAccessor) glyph;
        float u0 = acc.emberstextapi$getU0();
        float v0 = acc.emberstextapi$getV0();
        float u1 = acc.emberstextapi$getU1();
        float v1 = acc.emberstextapi$getV1();

        float boldOffset = style.isBold() ? glyphInfo.getBoldOffset() : 0f;
        // Half the bold offset shifts the quad right and also widens the glow reach. For example,
        // a bold offset of 1 gives 0.5 px.
        float boldDilationPadding = boldOffset * 0.5f;

        float left = tx + acc.emberstextapi$getLeft() + boldDilationPadding;
        float right = tx + acc.emberstextapi$getRight() + boldDilationPadding;
        float yt0 = ty + acc.emberstextapi$getUp();
        float yb0 = ty + acc.emberstextapi$getDown();
        float glyphWidth = right - left;
        float glyphHeight = yb0 - yt0;

        Identifier sourceAtlasLoc = SDFTextureTracker.getTextureLocation(acc.emberstextapi$getRenderTypes());
        if (sourceAtlasLoc == null) return null;

        boolean isSdf = glyphInfo instanceof SDFGlyphInfo;
        BitmapGlyphSdfCache.Entry entry = BitmapGlyphSdfCache.getOrGenerate(
                glyph, sourceAtlasLoc, u0, v0, u1, v1, glyphWidth, glyphHeight, isSdf);
        if (entry == null) return null;

        GpuTextureView atlasView = GeneratedSdfAtlas.textureView();
        if (atlasView == null) return null;

        // Silhouette UVs inside the generated SDF atlas (4096 px), excluding the slot padding.
        float genAtlasU0 = entry.u0();
        float genAtlasV0 = entry.v0();
        // Entry sizes are in texels of the 4096 px generated atlas. For example, 4 px of padding
        // is 4/4096 ≈ 0.00098 in UV.
        float paddingUv = entry.paddingPixels() / (float) GeneratedSdfAtlas.ATLAS_SIZE;
        float genSilU0 = genAtlasU0 + paddingUv;
        float genSilV0 = genAtlasV0 + paddingUv;
        float genSilU1 = genSilU0 + entry.glyphWidth() / (float) GeneratedSdfAtlas.ATLAS_SIZE;
        float genSilV1 = genSilV0 + entry.glyphHeight() / (float) GeneratedSdfAtlas.ATLAS_SIZE;

        // Glow reach = radius capped at the shader's GLOW_RANGE, plus the bold dilation.
        float effectiveRadius = Math.min(radius, BitmapGlyphSdfCache.GLOW_RANGE);
        float glowReach = effectiveRadius + boldDilationPadding;
        float glyphWidthUv = genSilU1 - genSilU0;
        float glyphHeightUv = genSilV1 - genSilV0;
        // This is the UV step per screen pixel. The 1e-4 floor keeps a zero-width or zero-height
        // glyph from dividing by zero.
        float uPerShaderPx = glyphWidthUv / Math.max(glyphWidth, 1e-4f);
        float vPerShaderPx = glyphHeightUv / Math.max(glyphHeight, 1e-4f);
        float glowU0 = genSilU0 - glowReach * uPerShaderPx;
        float glowV0 = genSilV0 - glowReach * vPerShaderPx;
        float glowU1 = genSilU1 + glowReach * uPerShaderPx;
        float glowV1 = genSilV1 + glowReach * vPerShaderPx;

        float rCol = Math.min(color[0], 1f);
        float gCol = Math.min(color[1], 1f);
        float bCol = Math.min(color[2], 1f);

        float yTopOuter = yt0 - glowReach;
        float yBottomOuter = yb0 + glowReach;

        // Italic shear terms for the top and bottom edges of the expanded quad.
        float shearTop = style.isItalic() ? 1F - 0.25F * (yTopOuter - ty) : 0f;
        float shearBottom = style.isItalic() ? 1F - 0.25F * (yBottomOuter - ty) : 0f;

        // Quantised shader parameters, packed two per int (low byte | high byte << 8).
        int radiusQ = Math.round(effectiveRadius * 15.9375f);
        int softnessQ = Math.round(Math.max(0f, Math.min(1f, params.softness())) * 127f);
        int intensityQ = Math.round(Math.max(0f, Math.min(3f, params.intensity())) * 85f);
        int coreQ = Math.round(Math.max(0f, Math.min(1f, params.core())) * 127f);
        int packedBold = Math.round(Math.max(0f, Math.min(2f, boldDilationPadding)) * (127f / 2f));

        return new GlowGlyph(
                left - glowReach, right + glowReach,
                yTopOuter, yBottomOuter,
                shearTop, shearBottom,
                glowU0, glowV0, glowU1, glowV1,
                rCol, gCol, bCol, alphaScale,
                radiusQ | softnessQ << 8, intensityQ | coreQ << 8, packedBold,
                atlasView, style);
    }

    /**
     * Draws the glow quad of one glyph layer with the settings' position, alpha and glow
     * params, turned by the settings' rotation about the middle of the glyph's cell as the glyph
     * itself is turned.
     */
    public static void emit(MultiBufferSource buffers, Matrix4f pose, BakedGlyph glyph, GlyphInfo glyphInfo,
            EffectSettings settings, float advance, float lineHeight, int lightmap, float[] color, boolean italic,
            float boldOffset) {
        emit(buffers, EffectApplicator.rotatedPose(pose, settings, advance, lineHeight), glyph, glyphInfo, settings.x,
                settings.y, advance, lineHeight, lightmap, settings.glowParams, color, italic, boldOffset, settings.a);
    }

    /**
     * Draws the glow quad of one glyph at (x, y) into its render type's buffer; draws nothing where
     * {@link #create} gives no glyph (glow off, shaders not loaded, the SDF still baking). Any turn
     * of the glyph is already in {@code pose}, so {@code advance} and {@code lineHeight} go unused.
     */
    public static void emit(MultiBufferSource buffers, Matrix4f pose, BakedGlyph glyph, GlyphInfo glyphInfo,
            float x, float y, float advance, float lineHeight, int lightmap, GlowParams params, float[] color,
            boolean italic, float boldOffset, float alpha) {
        Style style = Style.EMPTY.withItalic(italic).withBold(boldOffset != 0.0F);
        // The glyph is drawn 3 pixels above its up and down and slants from those rows, while create
        // places the halo from up and slants it from ty. So ty moves up 3 pixels, and an italic halo
        // moves right by the slant of those 3 rows (a quarter pixel a row), to lie where the glyph is.
        GlowGlyph glow = create(glyph, glyphInfo, style, x + (italic ? 0.75F : 0.0F), y - 3.0F, params, color,
                alpha);
        if (glow != null) {
            glow.render(pose, buffers.getBuffer(glow.renderType(Font.DisplayMode.NORMAL)), lightmap, false);
        }
    }
}
