package net.pellatec.emberstextapi.mixin.client;

import com.mojang.blaze3d.font.GlyphInfo;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.gui.font.glyphs.EmptyGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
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
    private Matrix4f f_92945_;

    @Shadow
    @Final
    private MultiBufferSource f_92937_;

    @Shadow
    private float f_92948_;

    @Shadow
    private float f_92949_;

    @Shadow(aliases = {"f_92938_", "field_24240", "b"}, remap = false)
    @Final
    private Font this$0;

    @Shadow
    @Final
    private boolean f_92939_;

    @Shadow
    @Final
    private float f_92940_;

    @Shadow
    @Final
    private float f_92944_;

    @Shadow
    @Final
    private float f_92943_;

    @Shadow
    @Final
    private float f_92941_;

    @Shadow
    @Final
    private float f_92942_;

    @Shadow
    @Final
    private Font.DisplayMode f_181362_;

    @Shadow
    @Final
    private int f_92947_;

    // ------------------------------------------------------------------------
    //                           SHADOWED METHOD
    // ------------------------------------------------------------------------

    @Shadow
    protected abstract void m_92964_(BakedGlyph.Effect pEffect);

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
        if (TextHitRegions.recording()
                && (pStyle.m_131186_() != null || pStyle.m_131182_() != null)) {
            // The hit region is recorded before any branch returns, so item, entity and effect
            // characters all get one. f_92948_ still holds its value from before this character's
            // advance.
            emberstextapi$recordHitRegion(pStyle, etaStyle, pCodepoint);
        }

        // ----------------------------------------------------------------
        // 1) CUSTOM ITEM RENDERING
        // ----------------------------------------------------------------
        String itemId = etaStyle.emberstextapi$getItemId();
        // The item branch cancels vanilla and returns true even if emberstextapi$renderItem bails
        // out early or swallows an exception. In that case f_92948_ is not advanced and the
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
        FontSet fontSet = access.callGetFontSet(pStyle.m_131192_());
        GlyphInfo glyphInfo = fontSet.m_243128_(pCodepoint, access.getFilterFishyGlyphs());
        // When m_131176_ is true, codepoint 32 still takes the m_95078_ lookup; every other
        // codepoint uses the glyph baked from glyphInfo.
        BakedGlyph bakedGlyph = pStyle.m_131176_() && pCodepoint != 32
                ? fontSet.m_95067_(glyphInfo)
                : fontSet.m_95078_(pCodepoint);

        // f is the glyph's own width. It sizes the decoration bands and mainSettings.charAdvance
        // even when the scroll advance below is 0.
        float f = glyphInfo.m_83827_(pStyle.m_131154_()); // Standard glyph width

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
            charAdvance = f;
        }

        // Flag for shadow-effect detection (used by suppression branch).
        boolean hasShadowEffect = false;
        for (Effect e : effects) { if (e instanceof ShadowEffect) { hasShadowEffect = true; break; } }

        // The shadow effect draws its own shadow — skip vanilla's shadow pass and advance
        if (this.f_92939_ && hasShadowEffect) {
            this.f_92948_ += charAdvance;
            cir.setReturnValue(true);
            return;
        }

        // ----------------------------------------------------------------
        // Resolve base text color.
        // ----------------------------------------------------------------
        float baseRed, baseGreen, baseBlue;
        // Alpha always comes from f_92944_, even when the style carries its own colour.
        float baseAlpha = this.f_92944_;
        TextColor textcolor = pStyle.m_131135_();
        if (textcolor != null) {
            // The colour is unpacked as 0xRRGGBB. Example: 0xFF8000 gives 1.0, about 0.502 and
            // 0.0.
            int i = textcolor.m_131265_();
            baseRed   = (float)((i >> 16) & 0xFF) / 255F;
            baseGreen = (float)((i >>  8) & 0xFF) / 255F;
            baseBlue  = (float)( i        & 0xFF) / 255F;
        } else {
            // Dividing by f_92940_ here and multiplying by it again at the shadow step returns the
            // original values when f_92940_ is nonzero. A zero value is replaced by 1 so the
            // division cannot produce NaN or infinity.
            float div = this.f_92940_ == 0f ? 1f : this.f_92940_;
            baseRed   = this.f_92941_ / div;
            baseGreen = this.f_92942_ / div;
            baseBlue  = this.f_92943_ / div;
        }

        // ----------------------------------------------------------------
        // 4) BUILD EFFECT SETTINGS AND APPLY ALL EFFECTS
        // ----------------------------------------------------------------
        float baseShadowOffset = this.f_92939_ ? glyphInfo.m_5645_() : 0f;

        // Build settings using the shared helper
        EffectSettings mainSettings = EffectApplicator.buildSettings(etaStyle,
            pStyle, index, pCodepoint, this.f_92948_, this.f_92949_,
            baseShadowOffset, baseRed, baseGreen, baseBlue, baseAlpha, this.f_92939_);

        // Glyph width, independent of the scroll advance
        mainSettings.charAdvance = f;

        // Apply all effects to the settings
        EffectApplicator.applyEffects(effects, mainSettings);

        // Glowing text draws no shadow pass: advance and skip.
        if (this.f_92939_ && mainSettings.glowParams != null) {
            this.f_92948_ += charAdvance;
            cir.setReturnValue(true);
            return;
        }

        // Shadow pass: drop the colour field and dim the top layer and its
        // siblings by the shadow factor, unless an effect pinned a shadow colour.
        if (this.f_92939_) {
            // The colour field is cleared on the f_92939_ pass so the dimmed r/g/b below are what
            // gets drawn. A layer with shadowColorOverride keeps its colour undimmed.
            mainSettings.colorField = null;
            if (!mainSettings.shadowColorOverride) {
                mainSettings.r *= this.f_92940_;
                mainSettings.g *= this.f_92940_;
                mainSettings.b *= this.f_92940_;
            }
            if (mainSettings.hasSiblings()) {
                // Sibling layers are dimmed by the same rule as the top layer so they stay
                // consistent with it.
                for (EffectSettings sib : mainSettings.getSiblingsOrEmpty()) {
                    sib.colorField = null;
                    if (!sib.shadowColorOverride) {
                        sib.r *= this.f_92940_;
                        sib.g *= this.f_92940_;
                        sib.b *= this.f_92940_;
                    }
                }
            }
        }

        // ----------------------------------------------------------------
        // 4.5) SHADOW DRAW (renders behind the placed layer).
        // ----------------------------------------------------------------
        if (hasShadowEffect && !(bakedGlyph instanceof EmptyGlyph)) {
            // These settings are built fresh with the shadow flag true and offset m_5645_ whatever
            // f_92939_ is. Effects are then reapplied, so the shadow follows the same
            // per-character animation. It is drawn before the quads below so it sits behind them.
            EffectSettings shadowSettings = EffectApplicator.buildSettings(etaStyle,
                pStyle, index, pCodepoint, this.f_92948_, this.f_92949_,
                glyphInfo.m_5645_(), baseRed, baseGreen, baseBlue, baseAlpha, true);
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
                    this.f_92945_, this.f_92937_, this.f_181362_, this.f_92947_,
                    this$0.f_92819_);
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
            if (pStyle.m_131168_()) {
                // This band is 1 px tall, from y+3.5 to y+4.5, and runs from one pixel left of the
                // pen to the end of the glyph. Example: f = 6 gives a band 7 px wide.
                this.m_92964_(new BakedGlyph.Effect(
                        this.f_92948_ + baseShadowOffset - 1.0F, this.f_92949_ + baseShadowOffset + 4.5F,
                        this.f_92948_ + baseShadowOffset + f, this.f_92949_ + baseShadowOffset + 4.5F - 1.0F,
                        0.01F, r, g, b, alpha));
            }
            if (alpha != 0.0F && pStyle.m_131171_()) {
                // Same geometry as the band above, one row lower at y+8 to y+9.
                this.m_92964_(new BakedGlyph.Effect(
                        this.f_92948_ + baseShadowOffset - 1.0F, this.f_92949_ + baseShadowOffset + 9.0F,
                        this.f_92948_ + baseShadowOffset + f, this.f_92949_ + baseShadowOffset + 9.0F - 1.0F,
                        0.01F, r, g, b, alpha));
            }
        }

        // Advance past the character position
        this.f_92948_ += charAdvance;
        cir.setReturnValue(true);
    }

    /**
     * Resolves the correct glyph and renders a quad for one {@link EffectSettings} layer.
     * Used for both the top layer and each independent sibling layer.
     */
    @Unique
    private void emberstextapi$drawQuad(EffectSettings q,
                                         int codepoint, Style pStyle,
                                         FontSet fontSet, GlyphInfo glyphInfo, BakedGlyph bakedGlyph) {
        // Layers at zero or negative alpha are skipped before glyph resolution, so they emit
        // neither glow nor quad.
        if (q.a <= 0.0F) return;

        // Resolve the correct glyph given this layer's settings
        BakedGlyph resolved = EffectApplicator.resolveGlyph(q, codepoint, fontSet, glyphInfo, bakedGlyph);
        if (resolved instanceof EmptyGlyph) return;

        // Glow is emitted before the glyph so it sits underneath it;
        // skipped while glow emission is suppressed.
        if (q.glowParams != null && !q.noGlow && !GlowEmitGate.isSuppressed()) {
            float[] glowColor = q.glowParams.color() != null
                    ? q.glowParams.color()
                    : new float[] { q.r, q.g, q.b };
            GlowQuadEmitter.emit(
                    this.f_92937_, this.f_92945_,
                    resolved, glyphInfo, q,
                    glyphInfo.m_83827_(pStyle.m_131154_()), this$0.f_92819_,
                    this.f_92947_,
                    glowColor,
                    pStyle.m_131161_(),
                    pStyle.m_131154_() ? glyphInfo.m_5619_() : 0.0F);
        }

        EffectApplicator.renderResolved(q, pStyle, glyphInfo, resolved,
            this.f_92945_, this.f_92937_, this.f_181362_, this.f_92947_,
            this$0.f_92819_);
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
                    ? etaStyle.emberstextapi$getItemOffsetX() : -4.0f;
            float offsetY = etaStyle.emberstextapi$getItemOffsetY() != null
                    ? etaStyle.emberstextapi$getItemOffsetY() : -4.0f;
            TextHitRegions.add(this.f_92945_, this.f_92948_ + offsetX, this.f_92949_ + offsetY, 16.0f, 16.0f, pStyle);
        } else if (etaStyle.emberstextapi$getEntityId() != null) {
            // Square region of the entity's advance, bottom-aligned to the
            // 9px line height.
            float entityAdvance = GlyphAdvance.of(pStyle);
            // Example: an advance of 12 gives a 12×12 box whose top is 3 px above f_92949_ and
            // whose bottom is at f_92949_ + 9.
            TextHitRegions.add(this.f_92945_, this.f_92948_, this.f_92949_ + 9.0f - entityAdvance,
                    entityAdvance, entityAdvance, pStyle);
        } else {
            FontAccess access = (FontAccess) this.this$0;
            FontSet fontSet = access.callGetFontSet(pStyle.m_131192_());
            GlyphInfo glyphInfo = fontSet.m_243128_(pCodepoint, access.getFilterFishyGlyphs());
            // Plain glyphs use the width-only overload of add, with the glyph width rather than
            // any scroll advance.
            TextHitRegions.add(this.f_92945_, this.f_92948_, this.f_92949_,
                    glyphInfo.m_83827_(pStyle.m_131154_()), pStyle);
        }
    }

    @Unique
    private void emberstextapi$renderItem(ETAStyle etaStyle, String itemId) {
        try {
            ResourceLocation itemLocation = ResourceLocation.m_135820_(itemId);
            // An id that yields no location returns without advancing.
            if (itemLocation == null) return;

            Item item = BuiltInRegistries.f_257033_.m_7745_(itemLocation);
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
                    CompoundTag nbt = TagParser.m_129359_(nbtString);
                    stack.m_41751_(nbt);
                } catch (Exception ex) {
                    // ignore
                }
            }

            // Get item offsets (default -4/-4)
            float offsetX = etaStyle.emberstextapi$getItemOffsetX() != null
                    ? etaStyle.emberstextapi$getItemOffsetX() : -4.0f;
            float offsetY = etaStyle.emberstextapi$getItemOffsetY() != null
                    ? etaStyle.emberstextapi$getItemOffsetY() : -4.0f;

            // Render item as 2D sprite (standard 16x16 size for inline text)
            int itemSize = 16;
            
            // Create a new matrix with the offset applied
            Matrix4f itemMatrix = new Matrix4f(this.f_92945_);
            itemMatrix.translate(this.f_92948_ + offsetX, this.f_92949_ + offsetY, 0);
            
            // Get Minecraft instance for rendering
            Minecraft mc = Minecraft.m_91087_();
            
            // Flush text buffer before item rendering
            if (this.f_92937_ instanceof MultiBufferSource.BufferSource bufferSource) {
                // Text already queued is flushed first so it is drawn before the item and is not
                // held in the buffer across the item draw.
                bufferSource.m_109911_();
            }
            
            // Get or create a BufferSource for rendering
            MultiBufferSource.BufferSource itemBuffer = this.f_92937_ instanceof MultiBufferSource.BufferSource bs
                    ? bs
                    : mc.m_91269_().m_110104_();
                    
            // Create a GuiGraphics instance using the vanilla constructor
            GuiGraphics guiGraphics = new GuiGraphics(mc, itemBuffer);
            
            // Apply our transformation matrix
            guiGraphics.m_280168_().m_252931_(itemMatrix);
            
            // Render the item through GuiGraphics
            guiGraphics.m_280480_(stack, 0, 0);
            
            // Flush item buffer after rendering
            itemBuffer.m_109911_();

            // Advance position by item width
            this.f_92948_ += (offsetX + itemSize);

        } catch (Exception ex) {
            // ignore
        }
    }

    @Unique
    private void emberstextapi$renderEntity(ETAStyle etaStyle, String entityId) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            // With no level loaded this returns without drawing or advancing.
            if (mc.f_91073_ == null) return;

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
            if (this.f_92937_ instanceof MultiBufferSource.BufferSource b) {
                b.m_109911_();
            }

            // Get or create a BufferSource for rendering
            MultiBufferSource.BufferSource entityBuffer = this.f_92937_ instanceof MultiBufferSource.BufferSource bs
                    ? bs
                    : mc.m_91269_().m_110104_();

            GuiGraphics guiGraphics = new GuiGraphics(mc, entityBuffer);
            guiGraphics.m_280168_().m_252931_(this.f_92945_);

            // Render at the current pen position
            int displayWidth = EntityRenderer.render(
                            guiGraphics,
                            entityId,
                            this.f_92948_, this.f_92949_,
                            entityScale,
                            offsetX, offsetY,
                            yaw, pitch, roll,
                            lighting, spinOverride,
                            etaStyle.emberstextapi$getEntityNbt());

            // Flush after entity rendering
            entityBuffer.m_109911_();

            // Advance position
            if (displayWidth > 0) {
                // The width reported by EntityRenderer is used when positive; otherwise the scaled
                // 16-px size is.
                this.f_92948_ += displayWidth;
            } else {
                this.f_92948_ += entitySize;
            }

        } catch (Exception ex) {
            // A failure is logged at debug level only and leaves f_92948_ unadvanced.
            emberstextapi$LOGGER.debug("Entity rendering failed for {}: {}", entityId, ex.getMessage());
        }
    }


}
