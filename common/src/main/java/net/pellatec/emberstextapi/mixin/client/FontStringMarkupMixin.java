/*
 * Intercepts Font's string drawing and width calls whenever MarkupParser reports that the string
 * renders markup. Such a string is wrapped as a literal component, converted to a visual-order
 * sequence and drawn through the sequence overload; its width is measured from the component
 * instead. A per-instance flag stops the rerouted draw from being intercepted a second time.
 * Strings without markup reach vanilla unchanged.
 */
package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.pellatec.emberstextapi.immersivemessages.api.MarkupParser;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Markup strings called directly through {@code Font.drawInBatch}
 * are turned into components and drawn through the component pipeline.
 * Plain strings without markup pass through untouched, preserving
 * vanilla rendering for the common case.
 */
@Mixin(Font.class)
public abstract class FontStringMarkupMixin {

    /**
     * The shadowed splitter measures whole components for the width override.
     */
    @Shadow @Final private StringSplitter splitter;

    /**
     * Set while a rerouted draw runs, so that string calls nested inside it go straight to
     * vanilla. The flag is held per Font instance, not per thread.
     */
    @Unique private boolean emberstextapi$rerouting;

    /**
     * The sequence overload is called directly, so the parsed component is drawn in place of the
     * raw string.
     */
    @Shadow
    public abstract int drawInBatch(FormattedCharSequence sequence, float x, float y,
            int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource buffers,
            Font.DisplayMode mode, int backgroundColor, int packedLight);

    @Inject(method = "drawInBatch(Ljava/lang/String;FFIZLorg/joml/Matrix4f;"
            + "Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/gui/Font$DisplayMode;IIZ)I",
            at = @At("HEAD"), cancellable = true)
    private void emberstextapi$drawMarkupString(String text, float x, float y, int color, boolean dropShadow,
                                                Matrix4f pose, MultiBufferSource buffers,
                                                Font.DisplayMode mode, int backgroundColor, int packedLight,
                                                boolean bidirectional, CallbackInfoReturnable<Integer> cir) {
        // Returning without setting a value lets vanilla handle the call.
        if (emberstextapi$rerouting || !MarkupParser.rendersMarkup(text)) {
            return;
        }
        // Visual order applies the language's bidirectional reordering; the bidirectional argument
        // is not consulted on this path.
        FormattedCharSequence sequence = Language.getInstance()
                .getVisualOrder(Component.literal(text));
        // The try/finally clears the flag even if drawing throws, so later calls on this Font do
        // not keep bypassing markup.
        emberstextapi$rerouting = true;
        try {
            cir.setReturnValue(drawInBatch(sequence, x, y, color, dropShadow, pose, buffers, mode,
                    backgroundColor, packedLight));
        } finally {
            emberstextapi$rerouting = false;
        }
    }

    @Inject(method = "width(Ljava/lang/String;)I", at = @At("HEAD"), cancellable = true)
    private void emberstextapi$widthMarkupString(String text, CallbackInfoReturnable<Integer> cir) {
        // The rerouting check keeps width calls made during a rerouted draw on the vanilla path.
        if (emberstextapi$rerouting || !MarkupParser.rendersMarkup(text)) {
            return;
        }
        // Width measured from the component, rounded up.
        cir.setReturnValue(Mth.ceil(
                this.splitter.stringWidth(Component.literal(text))));
    }
}
