package net.pellatec.emberstextapi.mixin.client.emojiful;

import com.mojang.blaze3d.font.GlyphInfo;

import java.util.HashMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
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
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin for Emojiful's EmojiCharacterRenderer inner class.
 * <p>
 * This mixin uses target strings to support both the EmojiFontHelper and the
 * EmojiFontRenderer variants of the inner class.
 * </p>
 * <p>
 * When style.effects is non-empty, replaces the non-emoji rendering path with per-setting
 * rendering: apply values -> (glow) -> render. Returns true to skip vanilla char rendering.
 * Characters that Emojiful maps to an emoji are left to Emojiful.
 * </p>
 */
@Pseudo
@Mixin(
        targets = {
                "com.hrznstudio.emojiful.render.EmojiFontHelper$EmojiCharacterRenderer",
                "com.hrznstudio.emojiful.render.EmojiFontRenderer$EmojiCharacterRenderer"
        },
        priority = 1200
)
public abstract class EmojiCharacterRendererMixin {

    /**
     * Intercepts the per-character accept(I, Style, I) call inside EmojiCharacterRenderer.
     * When style has ETA effects, renders the character through per-setting rendering.
     *
     * @param index the position index in the string
     * @param style the text style (contains effects)
     * @param codepoint the character codepoint
     * @param cir callback info returning true to skip vanilla rendering
     */
    @Inject(method = "accept", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void emberstextapi$onAccept(int index, Style style, int codepoint, CallbackInfoReturnable<Boolean> cir) {
        // Check for ETA effects
        ETAStyle etaStyle = (ETAStyle) style;
        // With no effects the handler returns without a return value, so Emojiful's own accept
        // path renders the character.
        List<Effect> effects = etaStyle.emberstextapi$getEffects().asList();
        if (effects.isEmpty()) return;
        // While per-character rendering is suppressed, the character also falls through to the
        // normal path.
        if (PerCharRenderGate.isSuppressed()) return;

        // This codepoint is always left to the normal path, even when effects are present.
        if (codepoint == 0x2603) return; // snowman
        EmojiCharacterRendererAccessor accessor = (EmojiCharacterRendererAccessor) this;

        // Positions that Emojiful maps to an emoji are rendered by Emojiful itself
        HashMap<Integer, ?> emojis = accessor.emberstextapi$getEmojis();
        // The emoji map is keyed by string index, not codepoint. A null map means no position is
        // treated as an emoji.
        if (emojis != null && emojis.containsKey(index)) {
             return;
        }

        Matrix4f matrix = accessor.emberstextapi$getMatrix();
        MultiBufferSource bufferSource = accessor.emberstextapi$getBuffer();
        // Without a matrix or buffer nothing can be drawn, so rendering is handed back to
        // Emojiful.
        if (matrix == null || bufferSource == null) return;

        float x = accessor.emberstextapi$getX();
        float y = accessor.emberstextapi$getY();
        boolean shadow = accessor.emberstextapi$getDropShadow();
        float dimFactor = accessor.emberstextapi$getDimFactor();
        float inputR = accessor.emberstextapi$getR();
        float inputG = accessor.emberstextapi$getG();
        float inputB = accessor.emberstextapi$getB();
        float alpha = accessor.emberstextapi$getA();
        int packedLight = accessor.emberstextapi$getPackedLight();
        boolean seeThrough = accessor.emberstextapi$getSeeThrough();

        Font font = Minecraft.getInstance().font;
        Font.DisplayMode displayMode = seeThrough
                ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.NORMAL;
        FontAccess fontAccessor = (FontAccess) font;
        FontSet fontSet = fontAccessor.callGetFontSet(style.getFont());

        GlyphInfo glyphInfo =
                fontSet.getGlyphInfo(codepoint, fontAccessor.getFilterFishyGlyphs());
        BakedGlyph baked = style.isObfuscated() && codepoint != ' '
                ? fontSet.getRandomGlyph(glyphInfo) : fontSet.getGlyph(codepoint);

        // Extract color from style or derive from vertex color
        float r, g, b;
        TextColor textColor = style.getColor();
        if (textColor != null) {
            int color = textColor.getValue();
            // For example, 0xFF8000 gives r = 1.0, g = 128/255 ≈ 0.502 and b = 0.0.
            r = ((color >> 16) & 0xFF) / 255.0f;
            g = ((color >> 8) & 0xFF) / 255.0f;
            b = (color & 0xFF) / 255.0f;
        } else {
            // Dividing by dimFactor undoes the dimming already applied to the vertex colour: 0.25
            // with a factor of 0.25 gives 1.0. A zero factor is treated as 1 to avoid dividing by
            // zero.
            float divisor = dimFactor == 0.0f ? 1.0f : dimFactor;
            r = inputR / divisor;
            g = inputG / divisor;
            b = inputB / divisor;
        }

        // The glyph's shadow offset applies only on the shadow pass.
        float shadowOffset = shadow ? glyphInfo.getShadowOffset() : 0.0F;

        // Only render effects on non-empty glyphs (filter out spaces etc.)
        if (!(baked instanceof EmptyGlyph)) {
            // Effects are built only for visible glyphs. Empty glyphs still advance the cursor
            // below.
            EffectSettings settings = EffectApplicator.buildSettings(
                    etaStyle, style, index, codepoint, x, y, shadowOffset, r, g, b, alpha, shadow);

            // Effects see the glyph's regular advance
            settings.charAdvance = glyphInfo.getAdvance(style.isBold());

            // Apply all effect values for this character
            EffectApplicator.applyEffects(effects, settings);

            // Shadow pass with glow: draw nothing, only advance the cursor
            if (shadow && settings.glowParams != null) {
                // The cursor advances from the original x, not settings.x, so position offsets
                // from effects never shift later characters.
                accessor.emberstextapi$setX(x + glyphInfo.getAdvance(style.isBold()));
                cir.setReturnValue(true);
                return;
            }

            // Shadow pass: disable ETA colour effects so they don't override the
            // shadow colour, and scale the colour by dimFactor to dim the shadow.
            if (shadow) {
                // Siblings are dimmed too, because otherwise their composited copies would draw
                // the shadow at full colour.
                settings.colorField = null;
                settings.r *= dimFactor;
                settings.g *= dimFactor;
                settings.b *= dimFactor;
                if (settings.hasSiblings()) {
                    for (EffectSettings sib : settings.getSiblingsOrEmpty()) {
                        sib.colorField = null;
                        sib.r *= dimFactor;
                        sib.g *= dimFactor;
                        sib.b *= dimFactor;
                    }
                }
            }

            // Emit glow quad before the regular glyph unless glow emission is suppressed
            if (settings.glowParams != null && !GlowEmitGate.isSuppressed()) {
                // With no explicit glow colour, the glow uses the colour left after effects were
                // applied. The shadow pass never reaches this point while glow is set.
                float[] glowColor = settings.glowParams.color() != null
                        ? settings.glowParams.color()
                        : new float[]{settings.r, settings.g, settings.b};
                GlowQuadEmitter.emit(
                        bufferSource, matrix, baked, glyphInfo,
                        settings.x, settings.y,
                        glyphInfo.getAdvance(style.isBold()),
                        font.lineHeight,
                        packedLight,
                        settings.glowParams, glowColor,
                        style.isItalic(),
                        style.isBold() ? glyphInfo.getBoldOffset() : 0.0F,
                        settings.a);
            }

            // The glow quad is emitted before the main glyph, and siblings are emitted after it.
            EffectApplicator.renderChar(
                    settings, codepoint, style, fontSet, glyphInfo, baked,
                    matrix, bufferSource, displayMode, packedLight,
                    font.lineHeight);

            // Composite siblings
            if (settings.hasSiblings()) {
                for (EffectSettings sibling : settings.getSiblingsOrEmpty()) {
                    EffectApplicator.renderChar(
                            sibling, codepoint, style, fontSet, glyphInfo, baked,
                            matrix, bufferSource, displayMode, packedLight,
                            font.lineHeight);
                }
            }
        }

        // Advance x cursor
        accessor.emberstextapi$setX(x + glyphInfo.getAdvance(style.isBold()));
        // True is returned for empty and visible glyphs alike, so Emojiful never draws the
        // character a second time.
        cir.setReturnValue(true);
    }
}
