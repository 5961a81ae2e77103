package net.pellatec.emberstextapi.mixin.client;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.pellatec.emberstextapi.accessor.ETAStyle;
import net.pellatec.emberstextapi.client.FtbEditorRenderState;
import net.pellatec.emberstextapi.compat.patchouli.PatchouliBypass;
import net.pellatec.emberstextapi.immersivemessages.api.MarkupParser;
import net.pellatec.emberstextapi.immersivemessages.api.TextSpan;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ScrollSpan;
import net.pellatec.emberstextapi.util.GlyphAdvance;
import net.pellatec.emberstextapi.util.MarkupStripper;
import net.pellatec.emberstextapi.util.StyleUtil;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes vanilla's text layout honour ETA per-character advance widths.
 *
 * <ol>
 *   <li><b>Constructor tail — wrap the {@code WidthProvider}.</b> Every
 *       internal width measurement then reflects inline glyph advances and
 *       scroll span widths.</li>
 *   <li><b>{@code splitLines} start/end — capture wrap width.</b> The
 *       {@code maxWidth} cap is published via {@link ScrollSpan} for the
 *       duration of the call.</li>
 *   <li><b>{@code stringWidth} — markup awareness.</b> Strings containing
 *       markup are measured through the markup parser.</li>
 * </ol>
 */
@Mixin(targets = "net.minecraft.client.StringSplitter")
public abstract class StringSplitterMixin {

    @Shadow
    @Final
    @Mutable
    private StringSplitter.WidthProvider widthProvider;

    /**
     * Whether the FTB editor is currently rendering.
     */
    private static boolean emberstextapi$ftbEditorActive() {
        return FtbEditorRenderState.RENDERING;
    }

    @Inject(
            method = "<init>(Lnet/minecraft/client/StringSplitter$WidthProvider;)V",
            at = @At("RETURN")
    )
    private void emberstextapi$wrapWidthProvider(StringSplitter.WidthProvider wrapped, CallbackInfo ci) {
        // The lambda keeps the original provider as a fallback. The checks run in this order:
        // bypass first, then inline glyphs, then scroll spans.
        this.widthProvider = (codePoint, style) -> {
            // While the Patchouli bypass or the FTB editor is active, fall
            // through to the vanilla width provider.
            if (PatchouliBypass.active() || emberstextapi$ftbEditorActive()) {
                return wrapped.getWidth(codePoint, style);
            }
            // Inline glyphs (items, entities, ...) report their own advance.
            if (GlyphAdvance.isGlyph(style)) {
                return GlyphAdvance.of(style);
            }

            // Scroll scrub: outside measuring mode, the FIRST span char
            // carries the full scroll layout width and the rest collapse to
            // zero advance.
            {
                ETAStyle eta = (ETAStyle) style;
                ScrollSpan scrollSpan = eta.emberstextapi$getScrollSpan();
                // This is the reverse of the renderer, which gives the width to the last index.
                // Span totals still match. In measuring mode each char keeps its normal width.
                if (scrollSpan != null && !ScrollSpan.measuring()) {
                    int idx = eta.emberstextapi$getScrollIndex();
                    return idx == 0 ? scrollSpan.layoutWidth() : 0f;
                }
            }

            return wrapped.getWidth(codePoint, style);
        };
    }

    // ============================================================================
    //  WRAP-PATH WIDTH CAP
    // ============================================================================

    /**
     * Publish the {@code maxWidth} cap via {@link ScrollSpan} for the duration of
     * {@link StringSplitter#splitLines(FormattedText, int, Style, java.util.function.BiConsumer)}.
     */
    @Inject(
            method = "splitLines(Lnet/minecraft/network/chat/FormattedText;ILnet/minecraft/network/chat/Style;Ljava/util/function/BiConsumer;)V",
            at = @At("HEAD")
    )
    private void emberstextapi$captureWrapWidth(FormattedText text, int maxWidth, Style baseStyle,
                                                 BiConsumer<FormattedText, Boolean> callback, CallbackInfo ci) {
        // The cap applies only to width lookups made while splitLines runs; endWrap at RETURN
        // releases it.
        ScrollSpan.beginWrap(maxWidth);
    }

    @Inject(
            method = "splitLines(Lnet/minecraft/network/chat/FormattedText;ILnet/minecraft/network/chat/Style;Ljava/util/function/BiConsumer;)V",
            at = @At("RETURN")
    )
    private void emberstextapi$releaseWrapWidth(FormattedText text, int maxWidth, Style baseStyle,
                                                 BiConsumer<FormattedText, Boolean> callback, CallbackInfo ci) {
        ScrollSpan.endWrap();
    }

    // ============================================================================
    //  STRINGWIDTH MARKUP AWARENESS
    // ============================================================================

    /**
     * Measures raw strings containing markup by routing through
     * {@link MarkupParser}, so every ETA tag that contributes its own advance
     * (item, entity, etc.) is accounted for. Non-markup strings fall through
     * to vanilla.
     */
    @Inject(method = "stringWidth(Lnet/minecraft/network/chat/FormattedText;)F", at = @At("HEAD"), cancellable = true)
    private void emberstextapi$markupAwareWidthFormattedText(FormattedText text, CallbackInfoReturnable<Float> cir) {
        // Vanilla width while the Patchouli bypass or the FTB editor is active.
        if (PatchouliBypass.active() || emberstextapi$ftbEditorActive()) return;
        // getString flattens the text, so markup is looked for in the combined plain string. A
        // null result leaves vanilla measuring.
        Float w = emberstextapi$measureMarkup(text.getString());
        if (w != null) cir.setReturnValue(w);
    }

    @Inject(method = "stringWidth(Ljava/lang/String;)F", at = @At("HEAD"), cancellable = true)
    private void emberstextapi$markupAwareWidthString(String text, CallbackInfoReturnable<Float> cir) {
        if (PatchouliBypass.active() || emberstextapi$ftbEditorActive()) return;
        Float w = emberstextapi$measureMarkup(text);
        if (w != null) cir.setReturnValue(w);
    }

    /**
     * Returns the pixel width of a markup string, or {@code null} when
     * the input doesn't need parser-aware measurement (caller then falls
     * through to vanilla).
     */
    private Float emberstextapi$measureMarkup(String raw) {
        // Null, empty or markup-free input returns null so the caller falls through to vanilla.
        if (raw == null || raw.isEmpty()) return null;
        if (!MarkupStripper.containsMarkup(raw)) return null;
        List<TextSpan> spans = MarkupParser.parse(raw);
        if (spans == null || spans.isEmpty()) return null;
        float w = 0f;
        for (TextSpan span : spans) {
            // A span with a fixed advance adds only that width; its text content is not measured.
            Float fixed = GlyphAdvance.of(span);
            if (fixed != null) {
                w += fixed;
                continue;
            }
            String content = span.getContent();
            if (content == null || content.isEmpty()) continue;
            // Each span is styled from Style.EMPTY plus its own formatting, so width rules
            // tied to the style also apply here.
            Style styled = StyleUtil.applyTextSpanFormatting(Style.EMPTY, span);
            for (int i = 0; i < content.length(); ) {
                int cp = content.codePointAt(i);
                // Widths go through the wrapped widthProvider, so glyph and scroll rules count here
                // too. Stepping by code point measures a surrogate pair once: i moves by 2 for
                // such a character.
                w += this.widthProvider.getWidth(cp, styled);
                i += Character.charCount(cp);
            }
        }
        return w;
    }
}
