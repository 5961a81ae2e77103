package net.pellatec.emberstextapi.mixin.client;

import java.util.List;
import java.util.Objects;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_377;
import net.minecraft.class_379;
import net.minecraft.class_382;
import net.minecraft.class_384;
import net.minecraft.class_4597;
import net.minecraft.class_5251;
import net.minecraft.class_7923;
import net.pellatec.emberstextapi.accessor.ETAStyle;
import net.pellatec.emberstextapi.client.TextHitRegions;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollSpan;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ShadowEffect;
import net.pellatec.emberstextapi.immersivemessages.util.EntityRenderer;
import net.pellatec.emberstextapi.render.PerCharRenderGate;
import net.pellatec.emberstextapi.render.glow.GlowEmitGate;
import net.pellatec.emberstextapi.render.glow.GlowQuadEmitter;
import net.pellatec.emberstextapi.util.EffectApplicator;
import net.pellatec.emberstextapi.util.GlyphAdvance;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into {@code StringRenderOutput} (inner class of Font) to apply effect-based
 * transformations to each glyph before rendering.
 *
 * <p>This mixin hooks into the per-character rendering pipeline. For each character:
 * <ol>
 *   <li>Check if the Style has effect metadata (via {@link ETAStyle})</li>
 *   <li>If yes, apply transformations to EffectSettings</li>
 *   <li>Render the glyph through {@link EffectApplicator} instead of default rendering</li>
 *   <li>If no effects, fall through to vanilla rendering</li>
 * </ol>
 */
@Mixin(targets = "net/minecraft/class_327$class_5232", priority = 1200)
public abstract class StringRenderOutputMixin {
    @Unique private static final Logger emberstextapi$LOGGER =
            LoggerFactory.getLogger("EmbersTextAPI/StringRenderOutput");

    @Shadow @Final private Matrix4f field_24247;
    @Shadow @Final private class_4597 field_24239;
    @Shadow private float field_24250;
    @Shadow private float field_24251;
    @Shadow(aliases = {"f_92938_", "field_24240", "b"}, remap = false) @Final private class_327 this$0;
    @Shadow @Final private boolean field_24241;
    @Shadow @Final private float field_24242;
    @Shadow @Final private float field_24246;
    @Shadow @Final private float field_24243;
    @Shadow @Final private float field_24244;
    @Shadow @Final private float field_24245;
    @Shadow @Final private class_327.class_6415 field_33997;
    @Shadow @Final private int field_24249;

    /** Shadow of the private method {@code drawEffect} which draws underlines/strikethroughs. */
    @Shadow
    protected abstract void method_27532(class_382.class_328 effect);

    /**
     * Runs before vanilla's body. Returning without a return value lets vanilla draw the char,
     * while setting true cancels vanilla and keeps the character iteration going.
     */
    @Inject(method = "accept", at = @At("HEAD"), cancellable = true)
    private void emberstextapi$accept(int stringIndex, class_2583 style, int codepoint,
                                       CallbackInfoReturnable<Boolean> cir) {
        ETAStyle etaStyle = (ETAStyle) style;

        // Record hit region for this glyph if recording is active
        if (TextHitRegions.recording() && (style.method_10969() != null || style.method_10970() != null)) {
            // Recording happens before any token or effect branch, so item, entity and plain
            // glyphs all register regions, including chars that later fall through to vanilla.
            emberstextapi$recordHitRegion(style, etaStyle, codepoint);
        }

        // Check for item token first (custom rendering)
        String itemId = etaStyle.emberstextapi$getItemId();
        // An item token takes over the char entirely: no effects, no underline. accept returns
        // true even when the item fails to draw, which leaves field_24250 unmoved.
        if (itemId != null) {
            emberstextapi$renderItem(etaStyle, itemId);
            cir.setReturnValue(true);
            return;
        }

        // Check for entity token (separate rendering path)
        String entityId = etaStyle.emberstextapi$getEntityId();
        // Same takeover as item tokens: an entity token skips effects and always returns true.
        if (entityId != null) {
            emberstextapi$renderEntity(etaStyle, entityId);
            cir.setReturnValue(true);
            return;
        }

        // Fast path: check if this style has any effects
        List<Effect> effects = etaStyle.emberstextapi$getEffects().asList();
        if (effects.isEmpty()) {
            return; // Fall through to vanilla rendering
        }

        // Skip effects when PerCharRenderer is applying its own effects to avoid double-application
        if (PerCharRenderGate.isSuppressed()) {
            return; // Fall through to vanilla rendering - PerCharRenderer handles effects
        }

        // Get font and glyph info
        FontAccess fontAccess = (FontAccess) (Object) this$0;
        class_377 fontSet = fontAccess.callGetFontSet(style.method_27708());
        class_379 glyphInfo = fontSet.method_2011(codepoint, fontAccess.getFilterFishyGlyphs());
        // Codepoint 32 always takes the method_2014 path, whatever style.method_10987() says.
        class_382 bakedGlyph = style.method_10987() && codepoint != 32
                ? fontSet.method_2013(glyphInfo)
                : fontSet.method_2014(codepoint);

        // glyphWidth sets charAdvance and the line extent, while field_24250 moves by advance,
        // which differs from glyphWidth only inside a scroll span.
        float glyphWidth = glyphInfo.method_16798(style.method_10984());

        // Determine the x advance for this character.
        // For scroll spans, only the final char advances x, by the whole layoutWidth.
        ScrollSpan scrollSpan = etaStyle.emberstextapi$getScrollSpan();
        // Inside a scroll span every char but the last has zero advance, and the last one pays for
        // the whole span. With charCount 5 and layoutWidth 30, indices 0 to 3 add 0 and index 4
        // adds 30.
        float advance = (scrollSpan != null)
                ? (etaStyle.emberstextapi$getScrollIndex() == scrollSpan.charCount() - 1
                        ? scrollSpan.layoutWidth() : 0f)
                : glyphWidth;

        // Check for shadow effect (used after the main chain loop)
        boolean hasShadowEffect = false;
        for (Effect e : effects) {
            if (e instanceof ShadowEffect) {
                hasShadowEffect = true;
                break;
            }
        }

        // On the dropshadow pass a ShadowEffect char draws nothing here, yet field_24250 still
        // moves by advance so the following glyphs stay aligned with the main pass. The
        // ShadowEffect's own shadow is drawn from the main pass further down.
        if (field_24241 && hasShadowEffect) {
            // Suppress Minecraft's default shadow; ShadowEffect will render its own
            field_24250 += advance;
            cir.setReturnValue(true);
            return;
        }

        // Pre-compute color components
        float effectAlpha = field_24246;
        class_5251 textColor = style.method_10973();
        float cr, cg, cb;

        if (textColor != null) {
            int rgb = textColor.method_27716();
            cr = (rgb >> 16 & 255) / 255.0F;
            cg = (rgb >> 8 & 255) / 255.0F;
            cb = (rgb & 255) / 255.0F;
        } else {
            // A zero field_24242 would make these divisions give NaN or infinity, so it is treated
            // as 1. For example, field_24242 = 0.25 and field_24243 = 0.2 give cr = 0.8.
            float dim = field_24242 == 0.0F ? 1.0F : field_24242;
            cr = field_24243 / dim;
            cg = field_24244 / dim;
            cb = field_24245 / dim;
        }

        // Build EffectSettings and apply all effects in a single pass
        float shadowOffset = field_24241 ? glyphInfo.method_16800() : 0.0F;
        // shadowOffset is zero except on the dropshadow pass. The same value shifts the underline
        // and strikethrough below.
        EffectSettings q = EffectApplicator.buildSettings(
                etaStyle, style, stringIndex, codepoint,
                field_24250, field_24251, shadowOffset, cr, cg, cb, effectAlpha, field_24241);
        // Set the font-measured glyph width for font-responsive effects (e.g. frame scales to tag width)
        q.charAdvance = glyphWidth;
        EffectApplicator.applyEffects(effects, q);

        // Glow path: when glow has been emitted for a dropshadow char, the main render
        // path is skipped entirely so the char appears glow-only (no solid fill).
        if (field_24241 && q.glowParams != null) {
            // The glow was already emitted for this char, so the fill is skipped, but field_24250
            // must still advance.
            field_24250 += advance;
            cir.setReturnValue(true);
            return;
        }

        // Dim quads on the dropshadow pass.
        // Always clear colorField so the field initializer doesn't override the dimmed values.
        if (field_24241) {
            q.colorField = null;
            if (!q.shadowColorOverride) { q.r *= field_24242; q.g *= field_24242; q.b *= field_24242; }
            // Sibling quads get the same dimming as the main quad, each honouring its own
            // shadowColorOverride flag.
            if (q.hasSiblings()) {
                for (EffectSettings sib : q.getSiblingsOrEmpty()) {
                    sib.colorField = null;
                    if (!sib.shadowColorOverride) { sib.r *= field_24242; sib.g *= field_24242; sib.b *= field_24242; }
                }
            }
        }

        // ShadowEffect: when effects are active, the standard dimmed dropshadow pass is
        // skipped above. We re-render a shadow pass with dimmed color, then let the main
        // render draw the foreground on top. Skipped for EmptyGlyph.
        if (hasShadowEffect && !((Object) bakedGlyph instanceof class_384)) {
            // This only runs on the main pass, because the dropshadow pass with a ShadowEffect has
            // already returned. The settings are still built with the shadow flag set and
            // glyphInfo.method_16800() as offset, so effects compute shadow-pass positions.
            EffectSettings shadow = EffectApplicator.buildSettings(
                    etaStyle, style, stringIndex, codepoint,
                    field_24250, field_24251, glyphInfo.method_16800(), cr, cg, cb, effectAlpha, true);
            shadow.charAdvance = q.charAdvance;
            EffectApplicator.applyEffects(effects, shadow);
            // Dim the shadow color only when no explicit shadow color was configured
            shadow.colorField = null;
            // For example, r = 0.8 becomes 0.2.
            if (!shadow.shadowColorOverride) { shadow.r *= 0.25f; shadow.g *= 0.25f; shadow.b *= 0.25f; }
            // The shadow is drawn before the main glyph so the foreground lands on top. A fully
            // transparent shadow is not drawn.
            if (shadow.a > 0) {
                Objects.requireNonNull(this$0);
                EffectApplicator.renderChar(shadow, codepoint, style, fontSet, glyphInfo,
                        bakedGlyph, this.field_24247, this.field_24239, this.field_33997,
                        this.field_24249, 9.0F);
            }
        }

        // Render main glyph and its siblings
        if (!((Object) bakedGlyph instanceof class_384)) {
            emberstextapi$drawQuad(q, codepoint, style, fontSet, glyphInfo, bakedGlyph);
            for (EffectSettings sib : q.getSiblingsOrEmpty()) {
                emberstextapi$drawQuad(sib, codepoint, style, fontSet, glyphInfo, bakedGlyph);
            }
        }

        // Draw strikethrough/underline if needed, using the effect-adjusted color
        {
            // Line color comes from q after effects and shadow-pass dimming, so underline and
            // strikethrough follow the effect color. An alpha of exactly 0 drops both lines.
            float lineR = q.r, lineG = q.g, lineB = q.b, lineA = q.a;
            if (lineA != 0.0F) {
                // Both lines span from 1 unit left of field_24250 to glyphWidth past it, shifted
                // by shadowOffset. Relative to field_24251, strikethrough covers 3.5 to 4.5 and
                // underline covers 8 to 9.
                if (style.method_10986()) {
                    this.method_27532(new class_382.class_328(
                            field_24250 + shadowOffset - 1.0F, field_24251 + shadowOffset + 4.5F,
                            field_24250 + shadowOffset + glyphWidth, field_24251 + shadowOffset + 4.5F - 1.0F,
                            0.01F, lineR, lineG, lineB, lineA));
                }
                if (style.method_10965()) {
                    this.method_27532(new class_382.class_328(
                            field_24250 + shadowOffset - 1.0F, field_24251 + shadowOffset + 9.0F,
                            field_24250 + shadowOffset + glyphWidth, field_24251 + shadowOffset + 9.0F - 1.0F,
                            0.01F, lineR, lineG, lineB, lineA));
                }
            }
        }

        // field_24250 moves once, after the shadow, main quad, siblings and lines have all used
        // the unmoved position.
        field_24250 += advance;
        cir.setReturnValue(true);
    }

    /**
     * Draw one effect-settings quad for a glyph. Applies glow then delegates to
     * {@link EffectApplicator#renderResolved}. No-ops when the settings alpha is zero
     * (effect wants invisible — e.g. a blink's off-frame).
     */
    @Unique
    private void emberstextapi$drawQuad(EffectSettings q, int codepoint, class_2583 style,
                                        class_377 fontSet, class_379 glyphInfo,
                                        class_382 bakedGlyph) {
        if (q.a <= 0) return;
        class_382 glyph = EffectApplicator.resolveGlyph(q, codepoint, fontSet, glyphInfo, bakedGlyph);
        // resolveGlyph can return a different glyph than bakedGlyph, so the empty-glyph check is
        // repeated on its result.
        if ((Object) glyph instanceof class_384) return;

        // Glow is skipped when q.noGlow is set or GlowEmitGate is suppressed. The char itself is
        // still rendered below.
        if (q.glowParams != null && !q.noGlow && !GlowEmitGate.isSuppressed()) {
            // Without a configured glow color, the quad's current effect-adjusted color is used.
            float[] glowColor = q.glowParams.color() != null ? q.glowParams.color() :
                    new float[]{q.r, q.g, q.b};
            float glyphAdvance = glyphInfo.method_16798(style.method_10984());
            Objects.requireNonNull(this$0);
            GlowQuadEmitter.emit(
                    this.field_24239, this.field_24247, glyph, glyphInfo, q,
                    glyphAdvance, 9.0F,
                    this.field_24249, glowColor, style.method_10966(),
                    style.method_10984() ? glyphInfo.method_16799() : 0f
            );
        }
        Objects.requireNonNull(this$0);
        EffectApplicator.renderResolved(q, style, glyphInfo, glyph,
                this.field_24247, this.field_24239, this.field_33997, this.field_24249,
                9.0F);
    }

    /**
     * Record a hit region for the current glyph.
     * Called when TextHitRegions is recording and the style has click/hover events.
     */
    @Unique
    private void emberstextapi$recordHitRegion(class_2583 style, ETAStyle etaStyle, int codepoint) {
        // Calculate hit region dimensions based on token type
        if (etaStyle.emberstextapi$getItemId() != null) {
            // Item token: fixed 16x16 box with configurable offset
            float offsetX = (etaStyle.emberstextapi$getItemOffsetX() != null)
                    ? etaStyle.emberstextapi$getItemOffsetX() : -4.0f;
            float offsetY = (etaStyle.emberstextapi$getItemOffsetY() != null)
                    ? etaStyle.emberstextapi$getItemOffsetY() : -4.0f;
            float itemSize = 16.0f;

            // Uses the same -4 defaults and 16 size as emberstextapi$renderItem, so the region
            // lines up with the drawn item. Change both together.
            TextHitRegions.add(this.field_24247, this.field_24250 + offsetX, this.field_24251 + offsetY, itemSize, itemSize, style);
        } else if (etaStyle.emberstextapi$getEntityId() != null) {
            // Entity token: square based on advance
            float advance = GlyphAdvance.of(style);
            // The square's bottom edge sits at field_24251 + 9. An advance of 12 gives a 12 by 12
            // box whose top is at field_24251 - 3.
            TextHitRegions.add(this.field_24247, this.field_24250, this.field_24251 + 9.0f - advance, advance, advance, style);
        } else {
            // Regular glyph: advance x bbox height
            FontAccess fontAccess = (FontAccess) (Object) this$0;
            class_377 fontSet = fontAccess.callGetFontSet(style.method_27708());
            class_379 glyphInfo = fontSet.method_2011(codepoint, fontAccess.getFilterFishyGlyphs());
            float advance = glyphInfo.method_16798(style.method_10984());

            // Regular glyphs use the overload without a height, taking the width from the same
            // font lookup the main path uses.
            TextHitRegions.add(this.field_24247, this.field_24250, this.field_24251, advance, style);
        }
    }

    /**
     * Renders an item token inline in the text flow.
     *
     * @param etaStyle The style containing item attributes
     * @param itemId The item registry ID (e.g., "minecraft:diamond")
     */
    @Unique
    private void emberstextapi$renderItem(ETAStyle etaStyle, String itemId) {
        // Any exception abandons the item without logging and without moving field_24250.
        try {
            // Parse the item ID
            class_2960 itemRes = class_2960.method_12829(itemId);
            // An unparseable id or unknown item returns before any drawing, so the token takes no
            // width.
            if (itemRes == null) {
                return;
            }

            // The lookup by id would answer the registry's default (air) for an id it does not hold.
            class_1792 item = (class_1792) class_7923.field_41178.method_17966(itemRes).orElse(null);
            if (item == null) {
                return;
            }

            // Create the item stack
            int count = (etaStyle.emberstextapi$getItemCount() != null)
                    ? etaStyle.emberstextapi$getItemCount() : 1;
            // Count defaults to 1 when the style gives none.
            class_1799 stack = new class_1799(item, count);

            // Apply NBT if present
            String nbtStr = etaStyle.emberstextapi$getItemNbt();
            if (nbtStr != null && !nbtStr.isEmpty()) {
                // Malformed NBT is dropped and the item is drawn without it.
                try {
                    class_2487 tag = class_2522.method_10718(nbtStr);
                    stack.method_7980(tag);
                } catch (Exception ignored) {
                    // Invalid NBT, continue without it
                }
            }

            // Calculate position offset (default -4,-4 to align with text)
            float offsetX = (etaStyle.emberstextapi$getItemOffsetX() != null)
                    ? etaStyle.emberstextapi$getItemOffsetX() : -4.0f;
            float offsetY = (etaStyle.emberstextapi$getItemOffsetY() != null)
                    ? etaStyle.emberstextapi$getItemOffsetY() : -4.0f;

            // Item is 16x16 pixels
            int itemSize = 16;

            // This is a copy, so translating it leaves field_24247 untouched for the glyphs that
            // follow. With the default offsetX of -4 and size 16, field_24250 ends up 12 further
            // on.
            Matrix4f itemPose = new Matrix4f(this.field_24247);
            itemPose.translate(this.field_24250 + offsetX, this.field_24251 + offsetY, 0);

            class_310 mc = class_310.method_1551();

            // Flush any pending text rendering before switching contexts
            if (this.field_24239 instanceof class_4597.class_4598 bufferSource) {
                // Pending text in the caller's buffer is drawn before the item, so earlier glyphs
                // stay ordered before it.
                bufferSource.method_22993();
            }

            // Create a GuiGraphics and use its API to render the item,
            // reusing the caller's BufferSource when there is one
            class_4597.class_4598 buffer =
                (this.field_24239 instanceof class_4597.class_4598 bs)
                    ? bs
                    : mc.method_22940().method_23000();
            // Falls back to the client's shared buffer source when field_24239 is not a
            // class_4597.class_4598. Either way that buffer is flushed after drawing.
            class_332 guiGraphics = new class_332(mc, buffer);

            // Apply the positioned pose matrix via GuiGraphics API
            guiGraphics.method_51448().method_34425(itemPose);

            // Render the item at origin (0, 0) since we've already translated
            guiGraphics.method_51427(stack, 0, 0);

            // Flush item rendering
            buffer.method_22993();

            // Advance the text position by the item size plus the offset
            this.field_24250 += offsetX + itemSize;
        } catch (Exception e) {
            // If item rendering fails, silently continue
            // The text will still render, just without the item
        }
    }

    /**
     * Renders an entity token inline in the text flow.
     *
     * @param etaStyle The style containing entity attributes
     * @param entityId The entity registry ID (e.g., "minecraft:pig")
     */
    @Unique
    private void emberstextapi$renderEntity(ETAStyle etaStyle, String entityId) {
        // Failures are logged at debug level only and leave field_24250 unmoved.
        try {
            // Get Minecraft instance
            class_310 mc = class_310.method_1551();
            // With mc.field_1687 null, nothing is drawn and field_24250 is not advanced.
            if (mc.field_1687 == null) {
                return;
            }

            // Extract ALL entity parameters
            float scale = (etaStyle.emberstextapi$getEntityScale() != null) ?
                    etaStyle.emberstextapi$getEntityScale() : 1.0f;
            float offsetX = (etaStyle.emberstextapi$getEntityOffsetX() != null) ?
                    etaStyle.emberstextapi$getEntityOffsetX() : 0.0f;
            float offsetY = (etaStyle.emberstextapi$getEntityOffsetY() != null) ?
                    etaStyle.emberstextapi$getEntityOffsetY() : 0.0f;
            float yaw = (etaStyle.emberstextapi$getEntityYaw() != null) ?
                    etaStyle.emberstextapi$getEntityYaw() : 45.0f;
            float pitch = (etaStyle.emberstextapi$getEntityPitch() != null) ?
                    etaStyle.emberstextapi$getEntityPitch() : 0.0f;
            float roll = (etaStyle.emberstextapi$getEntityRoll() != null) ?
                    etaStyle.emberstextapi$getEntityRoll() : 0.0f;
            int lighting = (etaStyle.emberstextapi$getEntityLighting() != null) ?
                    etaStyle.emberstextapi$getEntityLighting() : 15;
            Float spin = etaStyle.emberstextapi$getEntitySpin();

            // Entity is 16x16 pixels at scale 1.0
            int entityBaseSize = 16;
            // The cast truncates toward zero: scale 1.5 gives 24, and scale 0.7 gives 11.
            int entitySize = (int) (entityBaseSize * scale);

            // Flush any pending text rendering before switching contexts
            if (this.field_24239 instanceof class_4597.class_4598 bufferSource) {
                bufferSource.method_22993();
            }

            // Create a GuiGraphics and use it to render the entity
            class_4597.class_4598 buffer =
                (this.field_24239 instanceof class_4597.class_4598 bs)
                    ? bs
                    : mc.method_22940().method_23000();
            // Unlike the item path, the pose gets no translation here. The text position is passed
            // to EntityRenderer instead.
            class_332 guiGraphics = new class_332(mc, buffer);

            // Apply the pose matrix via GuiGraphics API
            guiGraphics.method_51448().method_34425(this.field_24247);

            // Render the entity with all parameters at the current text position
            int width = EntityRenderer.render(
                guiGraphics, entityId, this.field_24250, this.field_24251, scale, offsetX, offsetY, yaw, pitch, roll, lighting,
                spin, etaStyle.emberstextapi$getEntityNbt()
            );

            // Flush entity rendering
            buffer.method_22993();

            // Advance the text position by the entity width (use returned width if available, otherwise use scaled size)
            if (width > 0) {
                // A positive width from EntityRenderer wins. Otherwise the scaled size is used,
                // which is 0 for scales below 0.0625.
                this.field_24250 += (float) width;
            } else {
                this.field_24250 += (float) entitySize;
            }
        } catch (Exception e) {
            // If entity rendering fails, silently continue
            // The text will still render, just without the entity
            emberstextapi$LOGGER.debug("Entity rendering failed for {}: {}", entityId, e.getMessage());
        }
    }

}
