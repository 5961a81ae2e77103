package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_4597;
import net.minecraft.class_5225;
import net.minecraft.class_5481;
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
 * Markup strings called directly through {@code class_327.method_27522}
 * are turned into components and drawn through the component pipeline.
 * Plain strings without markup pass through untouched, preserving
 * vanilla rendering for the common case.
 */
@Mixin(class_327.class)
public abstract class FontStringMarkupMixin {

    @Shadow @Final private class_5225 field_24238;

    /**
     * Set while the reroute draws, so a nested call back into these methods takes the vanilla path
     * instead of recursing.
     */
    @Unique private boolean emberstextapi$rerouting;

    @Shadow
    public abstract int method_22942(class_5481 sequence, float x, float y,
            int color, boolean dropShadow, Matrix4f pose,
            class_4597 buffers,
            class_327.class_6415 mode, int backgroundColor, int packedLight);

    @Inject(method = "method_27522", at = @At("HEAD"), cancellable = true)
    private void emberstextapi$drawMarkupString(String text, float x, float y, int color, boolean dropShadow,
                                                Matrix4f pose, class_4597 buffers,
                                                class_327.class_6415 mode, int backgroundColor, int packedLight,
                                                boolean bidirectional, CallbackInfoReturnable<Integer> cir) {
        // Width below uses the same test, so layout measures the parsed text exactly when drawing
        // renders it.
        if (emberstextapi$rerouting || !MarkupParser.rendersMarkup(text)) {
            return;
        }
        class_5481 sequence = class_2477.method_10517()
                .method_30934(class_2561.method_43470(text));
        emberstextapi$rerouting = true;
        try {
            cir.setReturnValue(method_22942(sequence, x, y, color, dropShadow, pose, buffers, mode,
                    backgroundColor, packedLight));
        } finally {
            // Reset in finally so an exception while drawing cannot leave the flag set and turn
            // off rerouting for every later call.
            emberstextapi$rerouting = false;
        }
    }

    @Inject(method = "method_1727", at = @At("HEAD"), cancellable = true)
    private void emberstextapi$widthMarkupString(String text, CallbackInfoReturnable<Integer> cir) {
        // While a reroute is drawing, width queries fall through to vanilla as well.
        if (emberstextapi$rerouting || !MarkupParser.rendersMarkup(text)) {
            return;
        }
        // Width measured from the component, rounded up.
        cir.setReturnValue(class_3532.method_15386(
                this.field_24238.method_27488(class_2561.method_43470(text))));
    }
}
