package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.font.GlyphInfo;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.font.GlyphRenderTypes;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.GlowParams;
import net.pellatec.emberstextapi.mixin.client.BakedGlyphAccessor;
import net.pellatec.emberstextapi.sdf.SDFGlyphInfo;
import net.pellatec.emberstextapi.sdf.SDFTextureTracker;

import org.joml.Matrix4f;

/**
 * Glow pass for a single glyph, driven by an SDF generated on demand by
 * {@link BitmapGlyphSdfCache} and stored in the shared {@link GeneratedSdfAtlas}.
 */
public final class GlowQuadEmitter {
    private GlowQuadEmitter() {
    }

    /**
     * Emits the glow quad for one glyph. Emits nothing when glow is off, the glow shaders aren't
     * loaded, the source atlas is unknown, or no SDF is available yet.
     *
     * @param pose       current vertex transform
     * @param glyph      the baked glyph; its accessor supplies source UVs + quad bounds
     * @param glyphInfo  the glyph's metrics; an {@link SDFGlyphInfo} marks an MSDF-encoded source,
     *                   which is drawn with the hybrid shader reading the source atlas
     * @param advance    glyph advance width; with {@code lineHeight} supplies the rotation pivot
     * @param color      RGB, clamped to at most 1
     * @param italic     apply the italic skew to the quad corners
     * @param boldOffset fake-bold offset; half of it shifts the quad and dilates the glow
     */
    public static void emit(MultiBufferSource buffers, Matrix4f pose, BakedGlyph glyph,
                            GlyphInfo glyphInfo, EffectSettings settings,
                            float advance, float lineHeight,
                            int lightmap, float[] color, boolean italic, float boldOffset) {
        GlowParams params = settings.glowParams;
        float alpha = settings.a;
        if (params == null || params.disabled() || alpha <= 0.0F) return;
        if (!GlowShaders.isLoaded()) return;

        // The radius is capped at 32 here and again at GLOW_RANGE further down.
        float r = Math.min(params.radius(), 32.0F);
        if (r <= 0.0F) return;

        // Rotation around the center of the glyph cell.
        float x = settings.x, y = settings.y;
        if (settings.rot != 0.0F) {
            float originX = advance / 2.0F;
            float originY = lineHeight / 2.0F;
            // The pose is copied so the caller's matrix is left unchanged. x and y are folded into
            // the translation, so they are zeroed below.
            pose = new Matrix4f(pose).translate(x + originX, y + originY, 0.0F)
                    .rotateZ(settings.rot).translate(-originX, -originY, 0.0F);
            x = 0.0F;
            y = 0.0F;
        }

        BakedGlyphAccessor acc = (BakedGlyphAccessor) glyph;
        float u0 = acc.emberstextapi$getU0();
        float v0 = acc.emberstextapi$getV0();
        float u1 = acc.emberstextapi$getU1();
        float v1 = acc.emberstextapi$getV1();
        // Fake-bold: shift the quad by half the bold offset and dilate the glow by the same amount.
        float boldShift = boldOffset * 0.5f;
        float dilation = boldShift + settings.glowDilation;
        float leftX   = x + acc.emberstextapi$getLeft()  + boldShift;
        float upY     = y + acc.emberstextapi$getUp();
        float rightX  = x + acc.emberstextapi$getRight() + boldShift;
        float downY   = y + acc.emberstextapi$getDown();
        float silhouetteW = rightX - leftX;
        float silhouetteH = downY - upY;

        GlyphRenderTypes glyphRenderTypes = acc.emberstextapi$getRenderTypes();
        ResourceLocation sourceAtlasLoc = SDFTextureTracker.getTextureLocation(glyphRenderTypes);
        if (sourceAtlasLoc == null) return;

        boolean isSdf = glyphInfo instanceof SDFGlyphInfo;

        // The glyph instance is the cache key. The silhouette size in screen px decides the SDF
        // resolution.
        BitmapGlyphSdfCache.Entry entry = BitmapGlyphSdfCache.getOrGenerate(
                glyph, sourceAtlasLoc, u0, v0, u1, v1, silhouetteW, silhouetteH, isSdf);
        if (entry == null) {
            return; // no SDF yet (baking in background) or unavailable
        }

        int density = entry.texelsPerScreen();

        // Slot UVs, and the UVs of the unpadded glyph area inside the slot.
        float slotU0 = entry.u0(), slotV0 = entry.v0();
        float slotU1 = entry.u1(), slotV1 = entry.v1();
        // The padding is in slot texels, converted to atlas UV. For example, 48 / 4096 ≈ 0.0117.
        float slotPad = entry.paddingPixels() / (float) GeneratedSdfAtlas.ATLAS_SIZE;
        float genSilU0 = slotU0 + slotPad;
        float genSilV0 = slotV0 + slotPad;
        float genSilU1 = genSilU0 + entry.glyphWidth() / (float) GeneratedSdfAtlas.ATLAS_SIZE;
        float genSilV1 = genSilV0 + entry.glyphHeight() / (float) GeneratedSdfAtlas.ATLAS_SIZE;

        // The generated SDF only covers GLOW_RANGE screen px of padding, so cap the radius there.
        float effectiveRadius = Math.min(r, BitmapGlyphSdfCache.GLOW_RANGE);
        float glowReach = effectiveRadius + dilation;
        float uLeft, uRight, vTop, vBot;
        RenderType type;
        if (isSdf) {
            // MSDF source: quad UVs extend the original atlas UVs by the glow reach; the hybrid
            // shader (mode 2) also reads the generated slot.
            float texW = (u1 - u0) / Math.max(silhouetteW, 0.0001f); // U per screen px
            float texH = (v1 - v0) / Math.max(silhouetteH, 0.0001f); // V per screen px
            uLeft  = u0 - glowReach * texW;
            uRight = u1 + glowReach * texW;
            vTop   = v0 - glowReach * texH;
            vBot   = v1 + glowReach * texH;

            GlowShaders.applyUniforms(GlowShaders.getGlowShader(), 2,
                    params.softness(), params.core(), params.intensity(),
                    effectiveRadius, 24.0F, dilation, u0, v0, u1, v1);
            GlowShaders.applyHybridUniforms(GlowShaders.getGlowShader(),
                    genSilU0, genSilV0, genSilU1, genSilV1,
                    slotU0, slotV0, slotU1, slotV1,
                    entry.msdfScreenPerTexel(),
                    1.0f / density, ((SDFGlyphInfo) glyphInfo).pxRange());
            type = GlowRenderTypes.createForHybrid(sourceAtlasLoc).normal();
        } else {
            // Bitmap source: sample only the generated slot (mode 0), with distances in slot texels.
            float texW = (genSilU1 - genSilU0) / Math.max(silhouetteW, 0.0001f);
            float texH = (genSilV1 - genSilV0) / Math.max(silhouetteH, 0.0001f);
            uLeft  = genSilU0 - glowReach * texW;
            uRight = genSilU1 + glowReach * texW;
            vTop   = genSilV0 - glowReach * texH;
            vBot   = genSilV1 + glowReach * texH;

            GlowShaders.applyUniforms(GlowShaders.getGlowShader(), 0,
                    params.softness(), params.core(), params.intensity(),
                    effectiveRadius * density, 24.0F * density, dilation * density,
                    slotU0, slotV0, slotU1, slotV1);
            type = GlowRenderTypes.createForAtlas(GeneratedSdfAtlas.TEXTURE_LOCATION).normal();
        }

        VertexConsumer vc = buffers.getBuffer(type);
        // Only the upper bound is clamped.
        float cr = Math.min(color[0], 1.0f);
        float cg = Math.min(color[1], 1.0f);
        float cb = Math.min(color[2], 1.0f);

        // Expand the quad by the glow reach on every side.
        float screenL = glowReach;
        float screenR = glowReach;
        float screenT = glowReach;
        float screenB = glowReach;
        float blurTopY = upY - screenT;
        float blurBotY = downY + screenB;
        float quadLeft = leftX - screenL;
        float quadRight = rightX + screenR;
        float quadTop = blurTopY;
        float quadBot = blurBotY;

        // Vertical masking: cut the quad at fractions of the glyph's height and move the V
        // coordinates along with the cut.
        float vTopEff = vTop, vBotEff = vBot;
        if (settings.maskTop > 0.0F || settings.maskBottom > 0.0F) {
            float extentY = blurBotY - blurTopY;
            float extentV = vBot - vTop;
            float maskCutTopY    = upY   + silhouetteH * settings.maskTop;
            float maskCutBottomY = downY - silhouetteH * settings.maskBottom;
            // Maps the cut's Y linearly onto V across the full padded quad.
            float maskCutTopV = vTop + (maskCutTopY    - blurTopY) / extentY * extentV;
            float maskCutBotV = vBot - (blurBotY - maskCutBottomY) / extentY * extentV;
            // Nothing left between the cuts.
            if (maskCutBottomY <= maskCutTopY) return;
            if (settings.maskTop > 0.0F)    { quadTop = maskCutTopY;    vTopEff = maskCutTopV; }
            if (settings.maskBottom > 0.0F) { quadBot = maskCutBottomY; vBotEff = maskCutBotV; }
        }

        // Italic skew: shift each edge horizontally by its height above the baseline.
        float shearTop = italic ? 1.0F - 0.25F * (quadTop - y) : 0.0F;
        float shearBot = italic ? 1.0F - 0.25F * (quadBot - y) : 0.0F;
        float topLedge = quadLeft + shearTop, topRedge = quadRight + shearTop;
        float botLedge = quadLeft + shearBot, botRedge = quadRight + shearBot;

        // Corners in order top-left, bottom-left, bottom-right, top-right.
        vertex(vc, pose, topLedge, quadTop, uLeft,  vTopEff, cr, cg, cb, alpha, lightmap);
        vertex(vc, pose, botLedge, quadBot, uLeft,  vBotEff, cr, cg, cb, alpha, lightmap);
        vertex(vc, pose, botRedge, quadBot, uRight, vBotEff, cr, cg, cb, alpha, lightmap);
        vertex(vc, pose, topRedge, quadTop, uRight, vTopEff, cr, cg, cb, alpha, lightmap);

        // Draw now, while the uniforms set above are still current.
        if (buffers instanceof MultiBufferSource.BufferSource bs) {
            bs.endBatch(type);
        }
    }

    private static void vertex(VertexConsumer vc, Matrix4f m, float x, float y, float u, float v,
                               float r, float g, float b, float a, int light) {
        vc.addVertex(m, x, y, 0.0F).setColor(r, g, b, a).setUv(u, v).setLight(light);
    }
}
