/*
 * Takes over the drawing of each non-emoji character whose style carries ETA effects inside
 * Emojiful's character renderer. The HEAD inject reads the renderer's state through
 * EmojiCharacterRendererAccessor and resolves the glyph from the vanilla font. It then builds
 * EffectSettings, runs the effects, and draws the main quad and any sibling quads. Because it
 * cancels the original accept, it must move the renderer's x cursor by the glyph advance and set a
 * result of true itself, which it does on every cancelling path. Any early return that sets no
 * result leaves the character to Emojiful unchanged.
 */
package net.pellatec.emberstextapi.mixin.client.emojiful;

import java.util.HashMap;
import java.util.List;

import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_377;
import net.minecraft.class_379;
import net.minecraft.class_382;
import net.minecraft.class_384;
import net.minecraft.class_4597;
import net.minecraft.class_5251;
import net.pellatec.emberstextapi.accessor.ETAStyle;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.mixin.client.FontAccess;
import net.pellatec.emberstextapi.render.PerCharRenderGate;
import net.pellatec.emberstextapi.render.glow.GlowEmitGate;
import net.pellatec.emberstextapi.render.glow.GlowQuadEmitter;
import net.pellatec.emberstextapi.util.EffectApplicator;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prepends an ETA per-character effect pass to Emojiful's emoji character renderer.
 *
 * <p><b>Skip conditions:</b></p>
 * <ul>
 *   <li>{@link PerCharRenderGate#isSuppressed()} — per-character rendering is suppressed.</li>
 *   <li>{@code codepoint == 9731} — left to Emojiful.</li>
 *   <li>{@code emojis.containsKey(index)} — an emoji at this index, left to Emojiful.</li>
 * </ul>
 *
 * <p>On the drop-shadow pass, characters with glow only advance the cursor and are not drawn.</p>
 */
@Pseudo
@Mixin(targets = {
        "com/hrznstudio/emojiful/render/EmojiFontHelper$EmojiCharacterRenderer",
        "com/hrznstudio/emojiful/render/EmojiFontRenderer$EmojiCharacterRenderer"
}, priority = 1200)
public abstract class EmojiCharacterRendererMixin {

    // require = 0 lets loading continue when no matching accept method is found in either target;
    // the inject is then simply absent.
    @Inject(method = "accept", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void emberstextapi$onAccept(int index, class_2583 style, int codepoint,
                                         CallbackInfoReturnable<Boolean> cir) {
        // An empty effect list returns before any other work, so plain characters cost only this
        // lookup.
        List<Effect> effects = ((ETAStyle) style).emberstextapi$getEffects().asList();
        if (effects.isEmpty()) return;
        if (PerCharRenderGate.isSuppressed()) return;
        if (codepoint == 9731) return;
        EmojiCharacterRendererAccessor acc = (EmojiCharacterRendererAccessor) this;
        // Leave emoji positions to Emojiful
        HashMap<Integer, ?> emojis = acc.emberstextapi$getEmojis();
        // The emoji map may be null. An index present in it belongs to an emoji, so both cases
        // return without cancelling.
        if (emojis != null && emojis.containsKey(index)) return;
        final Matrix4f matrix = acc.emberstextapi$getMatrix();
        final class_4597 buffer = acc.emberstextapi$getBuffer();
        // Without a transform or buffer there is nothing to draw into, so the character is left to
        // Emojiful.
        if (matrix == null || buffer == null) return;
        float x = acc.emberstextapi$getX();
        float y = acc.emberstextapi$getY();
        boolean isDropShadow = acc.emberstextapi$getDropShadow();
        float dimFactor      = acc.emberstextapi$getDimFactor();
        float R = acc.emberstextapi$getR();
        float G = acc.emberstextapi$getG();
        float B = acc.emberstextapi$getB();
        float A = acc.emberstextapi$getA();
        int packedLight = acc.emberstextapi$getPackedLight();
        boolean seeThrough = acc.emberstextapi$getSeeThrough();
        class_327 font = class_310.method_1551().field_1772;
        // seeThrough selects one of the two display modes, and every quad drawn below uses that
        // mode.
        class_327.class_6415 displayMode = seeThrough
                ? class_327.class_6415.field_33994
                : class_327.class_6415.field_33993;
        FontAccess fa = (FontAccess) font;
        // The glyph lookup follows the vanilla font: the style's method_27708 value selects the
        // font set, and the filter flag is read from the font itself.
        class_377 provider = fa.callGetFontSet(style.method_27708());
        class_379 glyphInfo = provider.method_2011(codepoint, fa.getFilterFishyGlyphs());
        // When the style flag method_10987 is set and the character is not a space (32), the baked
        // glyph comes from method_2013 with the glyph info; otherwise it is looked up by
        // codepoint.
        class_382 bakedGlyph = (style.method_10987() && codepoint != 32)
                ? provider.method_2013(glyphInfo)
                : provider.method_2014(codepoint);
        // Style colour wins; otherwise undo the renderer's dim factor on its RGB floats.
        class_5251 sectionColor = style.method_10973();
        if (sectionColor != null) {
            // Unpacks 0xRRGGBB into floats. For example, 0xFF8800 gives R = 255/255 = 1.0, G =
            // 136/255 ≈ 0.533 and B = 0.
            int rgb = sectionColor.method_27716();
            R = ((rgb >> 16) & 0xFF) / 255.0f;
            G = ((rgb >> 8) & 0xFF) / 255.0f;
            B = (rgb & 0xFF) / 255.0f;
        } else {
            // A zero factor would divide by zero, so it is treated as 1 and the colours pass
            // through. For example, R = 0.25 with dimFactor 0.25 becomes 1.0.
            float divisor = dimFactor == 0.0f ? 1.0f : dimFactor;
            R = R / divisor;
            G = G / divisor;
            B = B / divisor;
        }
        // charW is the advance width, which takes the style's method_10984 flag into account. The
        // same value moves the cursor on every cancelling path, and shadowOffset is non-zero only
        // on the shadow pass.
        float charW = glyphInfo.method_16798(style.method_10984());
        float shadowOffset = isDropShadow ? glyphInfo.method_16800() : 0.0f;
        // Empty glyph: only advance the cursor
        if (bakedGlyph instanceof class_384) {
            acc.emberstextapi$setX(x + charW);
            // Setting a return value on this cancellable inject ends accept here, so Emojiful
            // draws nothing for this character.
            cir.setReturnValue(true);
            return;
        }
        // Settings start from the renderer's position and the undimmed colour. applyEffects then
        // mutates result, and the later steps read it for glow and sibling quads.
        EffectSettings result = EffectApplicator.buildSettings(
                (ETAStyle) style, style, index, codepoint,
                x, y, shadowOffset,
                R, G, B, A, isDropShadow);
        // This is set before applyEffects, so the effects receive the advance width along with the
        // other settings.
        result.charAdvance = charW;
        EffectApplicator.applyEffects(effects, result);
        // Glowing characters draw no shadow copy. The cursor still moves, so the shadow pass stays
        // aligned with the main pass.
        if (isDropShadow && result.glowParams != null) {
            acc.emberstextapi$setX(x + charW);
            cir.setReturnValue(true);
            return;
        }
        // The shadow colour is re-dimmed after the effects ran on undimmed values. colorField is
        // cleared on the main quad and on every sibling. For example, r = 1.0 with dimFactor 0.25
        // draws at 0.25.
        if (isDropShadow) {
            result.colorField = null;
            result.r *= dimFactor;
            result.g *= dimFactor;
            result.b *= dimFactor;
            if (result.hasSiblings()) {
                for (EffectSettings sib : result.getSiblingsOrEmpty()) {
                    sib.colorField = null;
                    sib.r *= dimFactor;
                    sib.g *= dimFactor;
                    sib.b *= dimFactor;
                }
            }
        }
        // The main quad is drawn first, then the siblings in list order, all at base height 9. The
        // cursor moves once by charW however many quads were drawn.
        emberstextapi$drawQuad(result, codepoint, style, provider, glyphInfo,
                bakedGlyph, matrix, buffer, displayMode, packedLight, 9.0f);
        for (EffectSettings sib : result.getSiblingsOrEmpty()) {
            emberstextapi$drawQuad(sib, codepoint, style, provider, glyphInfo,
                    bakedGlyph, matrix, buffer, displayMode, packedLight, 9.0f);
        }
        acc.emberstextapi$setX(x + charW);
        cir.setReturnValue(true);
    }

    // Draws the quad for one settings object. Zero or negative alpha draws nothing. resolveGlyph
    // may replace the glyph, and an empty result also draws nothing. Glow is emitted before the
    // normal glyph, but only when glow params exist, noGlow is false and GlowEmitGate is not
    // suppressed. The glow colour is the params' colour, or the quad's own r, g, b when that
    // colour is null.
    @Unique
    private static void emberstextapi$drawQuad(EffectSettings q, int codepoint, class_2583 style,
                                                 class_377 provider, class_379 glyphInfo,
                                                 class_382 bakedGlyph, Matrix4f matrix,
                                                 class_4597 buffer, class_327.class_6415 mode,
                                                 int packedLight, float baseHeight) {
        if (q.a <= 0.0f) return;

        class_382 glyph = EffectApplicator.resolveGlyph(q, codepoint, provider,
                glyphInfo, bakedGlyph);
        if (glyph instanceof class_384) return;
        if (q.glowParams != null && !q.noGlow && !GlowEmitGate.isSuppressed()) {
            float[] gc = q.glowParams.color() != null
                    ? q.glowParams.color()
                    : new float[]{ q.r, q.g, q.b };
            // The glow's width is recomputed from glyphInfo with the style's method_10984 flag.
            // The extra value passed last is method_16799 only when that flag is set, and 0
            // otherwise.
            GlowQuadEmitter.emit(buffer, matrix, glyph, glyphInfo, q,
                    glyphInfo.method_16798(style.method_10984()),
                    baseHeight, packedLight, gc,
                    style.method_10966(),
                    style.method_10984() ? glyphInfo.method_16799() : 0.0f);
        }
        EffectApplicator.renderResolved(q, style, glyphInfo, glyph, matrix,
                buffer, mode, packedLight, baseHeight);
    }
}
