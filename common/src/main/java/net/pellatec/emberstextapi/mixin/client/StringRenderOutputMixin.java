package net.pellatec.emberstextapi.mixin.client;

import com.mojang.blaze3d.font.GlyphInfo;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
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
 * <p><b>Why this exists:</b></p>
 * <p>
 * The {@code Font.StringRenderOutput.accept(...)} method (inner class of
 * {@link Font}) renders individual glyphs.
 * We inject mixin code to render custom items, entities, and per-character glyph effects (e.g., shadow, glow).
 * It also handles special glyph styles like underline and strikethrough.
 * </p>
 *
 * <p><b>How it works:</b></p>
 * <ul>
 *   <li><b>Custom Item Rendering:</b> If the current style carries an item id,
 *       we render the specified item instead of performing normal font-based glyph rendering.</li>
 *   <li><b>Custom Entity Rendering:</b> If the current style carries an entity id,
 *       we render the specified entity inline.</li>
 *   <li><b>Per-Character Effects:</b> If the style has effect(s), we read them
 *       via the {@link ETAStyle} accessor and modify color/shadow for each character.</li>
 *   <li>Also renders decorations like underline/strikethrough as needed.</li>
 * </ul>
 */
@Mixin(targets = "net.minecraft.client.gui.Font$StringRenderOutput", priority = 1200)
public abstract class StringRenderOutputMixin {

    @Unique
    private static final Logger emberstextapi$LOGGER = LoggerFactory.getLogger("EmbersTextAPI/StringRenderOutput");

    // ------------------------------------------------------------------------
    //                          SHADOWED FIELDS
    // ------------------------------------------------------------------------

    @Shadow
    @Final
    private Matrix4f pose;

    @Shadow
    @Final
    private MultiBufferSource bufferSource;

    @Shadow
    private float x;

    @Shadow
    private float y;

    @Shadow(aliases = {"f_92938_", "field_24240", "b"}, remap = false)
    @Final
    private Font this$0;

    @Shadow
    @Final
    private boolean dropShadow;

    @Shadow
    @Final
    private float dimFactor;

    @Shadow
    @Final
    private float a;

    @Shadow
    @Final
    private float b;

    @Shadow
    @Final
    private float r;

    @Shadow
    @Final
    private float g;

    @Shadow
    @Final
    private Font.DisplayMode mode;

    @Shadow
    @Final
    private int packedLightCoords;

    // ------------------------------------------------------------------------
    //                           SHADOWED METHOD
    // ------------------------------------------------------------------------

    @Shadow
    protected abstract void addEffect(BakedGlyph.Effect pEffect);

    // ------------------------------------------------------------------------
    //                          INJECT @accept(...)
    // ------------------------------------------------------------------------

    /**
     * Cancellable injection at the HEAD of {@code accept(...)}:
     * <ol>
     *   <li>Checks if the current Style has a custom item – renders the item.</li>
     *   <li>Checks if the current Style has a custom entity – renders the entity.</li>
     *   <li>Calls {@link ETAStyle#emberstextapi$getEffects()} – if empty, skip.</li>
     *   <li>Otherwise, renders each character with per-character effects.</li>
     * </ol>
     */
    @Inject(
            method = "accept",
            at = @At("HEAD"),
            cancellable = true
    )
    private void emberstextapi$accept(int index, Style pStyle, int pCodepoint, CallbackInfoReturnable<Boolean> cir) {

        // The cast assumes every Style handed to accept also implements ETAStyle. If one does not,
        // a ClassCastException is thrown before anything is drawn or advanced.
        ETAStyle etaStyle = (ETAStyle) pStyle;

        // Record a hit region for styles carrying a click or hover event.
        boolean hitRegion = TextHitRegions.recording()
                && (pStyle.getClickEvent() != null || pStyle.getHoverEvent() != null);
        if (hitRegion && (etaStyle.emberstextapi$getItemId() != null || etaStyle.emberstextapi$getEntityId() != null
                || etaStyle.emberstextapi$getEffects().isEmpty() || PerCharRenderGate.isSuppressed())) {
            // Item, entity and plain characters get their region before any branch returns; x
            // still holds its value from before this character's advance. A character drawn
            // through its effects gets its region once the effects have placed it (below).
            emberstextapi$recordHitRegion(pStyle, etaStyle, pCodepoint);
        }

        // ----------------------------------------------------------------
        // 1) CUSTOM ITEM RENDERING
        // ----------------------------------------------------------------
        String itemId = etaStyle.emberstextapi$getItemId();
        // The item branch cancels vanilla and returns true even if emberstextapi$renderItem bails
        // out early or swallows an exception. In that case x is not advanced and the
        // character takes no width.
        if (itemId != null) {
            emberstextapi$renderItem(etaStyle, itemId);
            cir.setReturnValue(true);
            return;
        }

        // ----------------------------------------------------------------
        // 2) CUSTOM ENTITY RENDERING
        // ----------------------------------------------------------------
        String entityId = etaStyle.emberstextapi$getEntityId();
        // Like the item branch, this cancels vanilla whether or not the entity drew.
        // emberstextapi$renderEntity does its own advancing.
        if (entityId != null) {
            emberstextapi$renderEntity(etaStyle, entityId);
            cir.setReturnValue(true);
            return;
        }

        // ----------------------------------------------------------------
        // 3) PER-CHARACTER EFFECTS
        // ----------------------------------------------------------------
        List<Effect> effects = etaStyle.emberstextapi$getEffects().asList();
        // Returning without setting a value leaves the call uncancelled, so vanilla draws and
        // advances this character as usual.
        if (effects.isEmpty()) {
            return; // Let vanilla handle if no custom effects.
        }

        // Let vanilla render while per-char effects are suppressed.
        if (PerCharRenderGate.isSuppressed()) {
            return;
        }

        FontAccess access = (FontAccess) this.this$0;
        FontSet fontSet = access.callGetFontSet(pStyle.getFont());
        GlyphInfo glyphInfo = fontSet.getGlyphInfo(pCodepoint, access.getFilterFishyGlyphs());
        // When isObfuscated is true, codepoint 32 still takes the getGlyph lookup; every other
        // codepoint takes a random glyph of the same width as glyphInfo.
        BakedGlyph bakedGlyph = pStyle.isObfuscated() && pCodepoint != 32
                ? fontSet.getRandomGlyph(glyphInfo)
                : fontSet.getGlyph(pCodepoint);

        // glyphWidth is the glyph's own width. It sizes the decoration bands and
        // mainSettings.charAdvance even when the scroll advance below is 0.
        float glyphWidth = glyphInfo.getAdvance(pStyle.isBold());

        // ----------------------------------------------------------------
        // Scroll scrub: span-segment chars collapse to 0 advance. The LAST
        // char of each span carries the full scroll layout width to push
        // subsequent adjacent content. Other chars are zero-width.
        // ----------------------------------------------------------------
        ScrollSpan scrubScrollSpan = etaStyle.emberstextapi$getScrollSpan();
        float charAdvance;
        if (scrubScrollSpan != null) {
            int scrubScrollIdx = etaStyle.emberstextapi$getScrollIndex();
            // Only the last span index advances, by the whole layout width. Example: 5 chars with
            // layoutWidth 40 advance 0,0,0,0,40, for a total of 40. StringSplitterMixin gives the
            // width to index 0 instead, so the span totals agree but not the per-char positions. A
            // one-char span gets the full width in both.
            charAdvance = scrubScrollIdx == scrubScrollSpan.charCount() - 1
                    ? scrubScrollSpan.layoutWidth()
                    : 0f;
        } else {
            charAdvance = glyphWidth;
        }

        // Flag for shadow-effect detection (used by suppression branch).
        boolean hasShadowEffect = false;
        for (Effect e : effects) { if (e instanceof ShadowEffect) { hasShadowEffect = true; break; } }

        // The shadow effect draws its own shadow — skip vanilla's shadow pass and advance
        if (this.dropShadow && hasShadowEffect) {
            this.x += charAdvance;
            cir.setReturnValue(true);
            return;
        }

        // ----------------------------------------------------------------
        // Resolve base text color.
        // ----------------------------------------------------------------
        float baseRed, baseGreen, baseBlue;
        // Alpha always comes from a, even when the style carries its own colour.
        float baseAlpha = this.a;
        TextColor textColor = pStyle.getColor();
        if (textColor != null) {
            // The colour is unpacked as 0xRRGGBB. Example: 0xFF8000 gives 1.0, about 0.502 and
            // 0.0.
            int rgb = textColor.getValue();
            baseRed   = ((rgb >> 16) & 0xFF) / 255F;
            baseGreen = ((rgb >>  8) & 0xFF) / 255F;
            baseBlue  = (rgb & 0xFF) / 255F;
        } else {
            // Dividing by dimFactor here and multiplying by it again at the shadow step returns the
            // original values when dimFactor is nonzero. A zero value is replaced by 1 so the
            // division cannot produce NaN or infinity.
            float div = this.dimFactor == 0f ? 1f : this.dimFactor;
            baseRed   = this.r / div;
            baseGreen = this.g / div;
            baseBlue  = this.b / div;
        }

        // ----------------------------------------------------------------
        // 4) BUILD EFFECT SETTINGS AND APPLY ALL EFFECTS
        // ----------------------------------------------------------------
        float baseShadowOffset = this.dropShadow ? glyphInfo.getShadowOffset() : 0f;

        // Build settings using the shared helper
        EffectSettings mainSettings = EffectApplicator.buildSettings(etaStyle,
            pStyle, index, pCodepoint, this.x, this.y,
            baseShadowOffset, baseRed, baseGreen, baseBlue, baseAlpha, this.dropShadow);

        // Glyph width, independent of the scroll advance
        mainSettings.charAdvance = glyphWidth;

        // Apply all effects to the settings
        EffectApplicator.applyEffects(effects, mainSettings);

        // The hit region lies where the effects draw the glyph, so the glyph is hovered where it
        // shows; the text pass records it, the shadow pass does not.
        if (hitRegion && !this.dropShadow) {
            TextHitRegions.add(this.pose, mainSettings.x, mainSettings.y, glyphWidth, pStyle);
        }

        // Glowing text draws no shadow pass: advance and skip.
        if (this.dropShadow && mainSettings.glowParams != null) {
            this.x += charAdvance;
            cir.setReturnValue(true);
            return;
        }

        // Shadow pass: drop the colour field and dim the top layer and its
        // siblings by the shadow factor, unless an effect pinned a shadow colour.
        if (this.dropShadow) {
            // The colour field is cleared on the dropShadow pass so the dimmed r/g/b below are what
            // gets drawn. A layer with shadowColorOverride keeps its colour undimmed.
            mainSettings.colorField = null;
            if (!mainSettings.shadowColorOverride) {
                mainSettings.r *= this.dimFactor;
                mainSettings.g *= this.dimFactor;
                mainSettings.b *= this.dimFactor;
            }
            if (mainSettings.hasSiblings()) {
                // Sibling layers are dimmed by the same rule as the top layer so they stay
                // consistent with it.
                for (EffectSettings sib : mainSettings.getSiblingsOrEmpty()) {
                    sib.colorField = null;
                    if (!sib.shadowColorOverride) {
                        sib.r *= this.dimFactor;
                        sib.g *= this.dimFactor;
                        sib.b *= this.dimFactor;
                    }
                }
            }
        }

        // ----------------------------------------------------------------
        // 4.5) SHADOW DRAW (renders behind the placed layer).
        // ----------------------------------------------------------------
        if (hasShadowEffect && !(bakedGlyph instanceof EmptyGlyph)) {
            // These settings are built fresh with the shadow flag true and offset getShadowOffset whatever
            // dropShadow is. Effects are then reapplied, so the shadow follows the same
            // per-character animation. It is drawn before the quads below so it sits behind them.
            EffectSettings shadowSettings = EffectApplicator.buildSettings(etaStyle,
                pStyle, index, pCodepoint, this.x, this.y,
                glyphInfo.getShadowOffset(), baseRed, baseGreen, baseBlue, baseAlpha, true);
            // The shadow reuses the glyph width rather than the scroll advance, matching the main
            // layer.
            shadowSettings.charAdvance = mainSettings.charAdvance;
            EffectApplicator.applyEffects(effects, shadowSettings);
            shadowSettings.colorField = null;
            // Mirror the top-layer convention above: skip the vanilla
            // 0.25 dim when the effect pinned a shadow colour.
            if (!shadowSettings.shadowColorOverride) {
                shadowSettings.r *= 0.25F;
                shadowSettings.g *= 0.25F;
                shadowSettings.b *= 0.25F;
            }
            // A shadow whose effects drove alpha to 0 or below is not drawn at all.
            if (shadowSettings.a > 0f) {
                EffectApplicator.renderChar(shadowSettings, pCodepoint, pStyle, fontSet, glyphInfo, bakedGlyph,
                    this.pose, this.bufferSource, this.mode, this.packedLightCoords,
                    this$0.lineHeight);
            }
        }

        // ----------------------------------------------------------------
        // 5) DRAW QUADS (top layer + independent sibling layers)
        // ----------------------------------------------------------------
        // Top layer: use its own glyph resolved from glyph settings
        if (!(bakedGlyph instanceof EmptyGlyph)) {
            emberstextapi$drawQuad(mainSettings, pCodepoint, pStyle, fontSet, glyphInfo, bakedGlyph);

            // Each sibling layer draws its own quad.
            for (EffectSettings sibling : mainSettings.getSiblingsOrEmpty()) {
                emberstextapi$drawQuad(sibling, pCodepoint, pStyle, fontSet, glyphInfo, bakedGlyph);
            }
        }

        // Decorations take the top layer's post-effect colour and alpha; sibling colours do not
        // affect them.
        float r = mainSettings.r, g = mainSettings.g, b = mainSettings.b, alpha = mainSettings.a;
        // Decorations are skipped when alpha ended up 0
        // ----------------------------------------------------------------
        // 6) STRIKETHROUGH / UNDERLINE
        // ----------------------------------------------------------------
        if (alpha != 0.0F) {
            if (pStyle.isStrikethrough()) {
                // This band is 1 px tall, from y+3.5 to y+4.5, and runs from one pixel left of the
                // pen to the end of the glyph. Example: glyphWidth = 6 gives a band 7 px wide.
                this.addEffect(new BakedGlyph.Effect(
                        this.x + baseShadowOffset - 1.0F, this.y + baseShadowOffset + 4.5F,
                        this.x + baseShadowOffset + glyphWidth, this.y + baseShadowOffset + 4.5F - 1.0F,
                        0.01F, r, g, b, alpha));
            }
            if (alpha != 0.0F && pStyle.isUnderlined()) {
                // Same geometry as the band above, one row lower at y+8 to y+9.
                this.addEffect(new BakedGlyph.Effect(
                        this.x + baseShadowOffset - 1.0F, this.y + baseShadowOffset + 9.0F,
                        this.x + baseShadowOffset + glyphWidth, this.y + baseShadowOffset + 9.0F - 1.0F,
                        0.01F, r, g, b, alpha));
            }
        }

        // Advance past the character position
        this.x += charAdvance;
        cir.setReturnValue(true);
    }

    /**
     * Resolves the correct glyph and renders a quad for one {@link EffectSettings} layer.
     * Used for both the top layer and each independent sibling layer.
     */
    @Unique
    private void emberstextapi$drawQuad(EffectSettings layer,
                                         int codepoint, Style pStyle,
                                         FontSet fontSet, GlyphInfo glyphInfo, BakedGlyph bakedGlyph) {
        // Layers at zero or negative alpha are skipped before glyph resolution, so they emit
        // neither glow nor quad.
        if (layer.a <= 0.0F) return;

        // Resolve the correct glyph given this layer's settings
        BakedGlyph resolved = EffectApplicator.resolveGlyph(layer, codepoint, fontSet, glyphInfo, bakedGlyph);
        if (resolved instanceof EmptyGlyph) return;

        // Glow is emitted before the glyph so it sits underneath it;
        // skipped while glow emission is suppressed.
        if (layer.glowParams != null && !layer.noGlow && !GlowEmitGate.isSuppressed()) {
            float[] glowColor = layer.glowParams.color() != null
                    ? layer.glowParams.color()
                    : new float[] { layer.r, layer.g, layer.b };
            GlowQuadEmitter.emit(
                    this.bufferSource, this.pose,
                    resolved, glyphInfo, layer,
                    glyphInfo.getAdvance(pStyle.isBold()), this$0.lineHeight,
                    this.packedLightCoords,
                    glowColor,
                    pStyle.isItalic(),
                    pStyle.isBold() ? glyphInfo.getBoldOffset() : 0.0F);
        }

        EffectApplicator.renderResolved(layer, pStyle, glyphInfo, resolved,
            this.pose, this.bufferSource, this.mode, this.packedLightCoords,
            this$0.lineHeight);
    }

    /**
     * Records a hit region for this character. Items and entities use their
     * rendered box; plain glyphs use their advance width.
     */
    @Unique
    private void emberstextapi$recordHitRegion(Style pStyle, ETAStyle etaStyle, int pCodepoint) {
        // The item rectangle uses the same -4/-4 defaults and 16×16 size as
        // emberstextapi$renderItem, so clicks land on the drawn item.
        if (etaStyle.emberstextapi$getItemId() != null) {
            // Item renders as a 16×16 box shifted by its offset
            // (default -4, -4); mirror that in the hit rect.
            float offsetX = etaStyle.emberstextapi$getItemOffsetX() != null
                    ? etaStyle.emberstextapi$getItemOffsetX() : GlyphAdvance.DEFAULT_ITEM_OFFSET_X;
            float offsetY = etaStyle.emberstextapi$getItemOffsetY() != null
                    ? etaStyle.emberstextapi$getItemOffsetY() : -4.0f;
            TextHitRegions.add(this.pose, this.x + offsetX, this.y + offsetY, 16.0f, 16.0f, pStyle);
        } else if (etaStyle.emberstextapi$getEntityId() != null) {
            // Square region of the entity's advance, bottom-aligned to the
            // 9px line height.
            float entityAdvance = GlyphAdvance.of(pStyle);
            // Example: an advance of 12 gives a 12×12 box whose top is 3 px above y and
            // whose bottom is at y + 9.
            TextHitRegions.add(this.pose, this.x, this.y + 9.0f - entityAdvance,
                    entityAdvance, entityAdvance, pStyle);
        } else {
            FontAccess access = (FontAccess) this.this$0;
            FontSet fontSet = access.callGetFontSet(pStyle.getFont());
            GlyphInfo glyphInfo = fontSet.getGlyphInfo(pCodepoint, access.getFilterFishyGlyphs());
            // Plain glyphs use the width-only overload of add, with the glyph width rather than
            // any scroll advance.
            TextHitRegions.add(this.pose, this.x, this.y,
                    glyphInfo.getAdvance(pStyle.isBold()), pStyle);
        }
    }

    @Unique
    private void emberstextapi$renderItem(ETAStyle etaStyle, String itemId) {
        try {
            Identifier itemLocation = Identifier.tryParse(itemId);
            // An id that yields no location returns without advancing.
            if (itemLocation == null) return;

            // getValue would answer the registry's default (air) for an id it does not hold.
            Item item = BuiltInRegistries.ITEM.getOptional(itemLocation).orElse(null);
            if (item == null) return;

            // Create ItemStack with count from style
            int count = etaStyle.emberstextapi$getItemCount() != null ? etaStyle.emberstextapi$getItemCount() : 1;
            // The count defaults to 1 when the style carries none.
            ItemStack stack = new ItemStack(item, count);

            // Apply NBT if present
            String nbtString = etaStyle.emberstextapi$getItemNbt();
            if (nbtString != null && !nbtString.isEmpty()) {
                try {
                    // Unparsable NBT is dropped and the stack renders without it.
                    CompoundTag nbt = TagParser.parseTag(nbtString);
                    stack.setTag(nbt);
                } catch (Exception ex) {
                    // ignore
                }
            }

            // Get item offsets (default -4/-4)
            float offsetX = etaStyle.emberstextapi$getItemOffsetX() != null
                    ? etaStyle.emberstextapi$getItemOffsetX() : GlyphAdvance.DEFAULT_ITEM_OFFSET_X;
            float offsetY = etaStyle.emberstextapi$getItemOffsetY() != null
                    ? etaStyle.emberstextapi$getItemOffsetY() : -4.0f;

            // Render item as 2D sprite (standard 16x16 size for inline text)
            int itemSize = 16;
            
            // Create a new matrix with the offset applied
            Matrix4f itemMatrix = new Matrix4f(this.pose);
            itemMatrix.translate(this.x + offsetX, this.y + offsetY, 0);
            
            // Get Minecraft instance for rendering
            Minecraft mc = Minecraft.getInstance();
            
            // Flush text buffer before item rendering
            if (this.bufferSource instanceof MultiBufferSource.BufferSource textBuffer) {
                // Text already queued is flushed first so it is drawn before the item and is not
                // held in the buffer across the item draw.
                textBuffer.endBatch();
            }
            
            // Get or create a BufferSource for rendering
            MultiBufferSource.BufferSource itemBuffer = this.bufferSource instanceof MultiBufferSource.BufferSource bs
                    ? bs
                    : mc.renderBuffers().bufferSource();
                    
            // Create a GuiGraphicsExtractor instance using the vanilla constructor
            GuiGraphicsExtractor guiGraphics = new GuiGraphicsExtractor(mc, itemBuffer);
            
            // Apply our transformation matrix
            guiGraphics.pose().mulPose(itemMatrix);
            
            // Render the item through GuiGraphicsExtractor
            guiGraphics.renderItem(stack, 0, 0);
            
            // Flush item buffer after rendering
            itemBuffer.endBatch();

            // Advance position by item width
            this.x += (offsetX + itemSize);

        } catch (Exception ex) {
            // ignore
        }
    }

    @Unique
    private void emberstextapi$renderEntity(ETAStyle etaStyle, String entityId) {
        try {
            Minecraft mc = Minecraft.getInstance();
            // With no level loaded this returns without drawing or advancing.
            if (mc.level == null) return;

            // Get entity scale (default 1.0)
            float entityScale = etaStyle.emberstextapi$getEntityScale() != null
                    ? etaStyle.emberstextapi$getEntityScale() : 1.0f;

            // Get entity offsets (default 0.0)
            float offsetX = etaStyle.emberstextapi$getEntityOffsetX() != null
                    ? etaStyle.emberstextapi$getEntityOffsetX() : 0.0f;
            float offsetY = etaStyle.emberstextapi$getEntityOffsetY() != null
                    ? etaStyle.emberstextapi$getEntityOffsetY() : 0.0f;

            // Get rotation (default yaw 45°, pitch 0°, roll 0°)
            float yaw = etaStyle.emberstextapi$getEntityYaw() != null
                    ? etaStyle.emberstextapi$getEntityYaw() : 45f;
            float pitch = etaStyle.emberstextapi$getEntityPitch() != null
                    ? etaStyle.emberstextapi$getEntityPitch() : 0f;
            float roll = etaStyle.emberstextapi$getEntityRoll() != null
                    ? etaStyle.emberstextapi$getEntityRoll() : 0f;

            // Get lighting (default 15)
            int lighting = etaStyle.emberstextapi$getEntityLighting() != null
                    ? etaStyle.emberstextapi$getEntityLighting() : 15;

            // Spin override
            Float spinOverride = etaStyle.emberstextapi$getEntitySpin();

            // Standard 16-pixel height scaled
            int entitySize = (int)(16 * entityScale);

            // Flush before entity rendering
            if (this.bufferSource instanceof MultiBufferSource.BufferSource textBuffer) {
                textBuffer.endBatch();
            }

            // Get or create a BufferSource for rendering
            MultiBufferSource.BufferSource entityBuffer = this.bufferSource instanceof MultiBufferSource.BufferSource bs
                    ? bs
                    : mc.renderBuffers().bufferSource();

            GuiGraphicsExtractor guiGraphics = new GuiGraphicsExtractor(mc, entityBuffer);
            guiGraphics.pose().mulPose(this.pose);

            // Render at the current pen position
            int displayWidth = EntityRenderer.render(
                            guiGraphics,
                            entityId,
                            this.x, this.y,
                            entityScale,
                            offsetX, offsetY,
                            yaw, pitch, roll,
                            lighting, spinOverride,
                            etaStyle.emberstextapi$getEntityNbt());

            // Flush after entity rendering
            entityBuffer.endBatch();

            // Advance position
            if (displayWidth > 0) {
                // The width reported by EntityRenderer is used when positive; otherwise the scaled
                // 16-px size is.
                this.x += displayWidth;
            } else {
                this.x += entitySize;
            }

        } catch (Exception ex) {
            // A failure is logged at debug level only and leaves x unadvanced.
            emberstextapi$LOGGER.debug("Entity rendering failed for {}: {}", entityId, ex.getMessage());
        }
    }


}
