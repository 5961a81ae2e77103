package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.pellatec.emberstextapi.client.TextHitRegions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Track scissor bounds and note when vanilla draws hover styles
 * natively, so the tooltip fallback in {@link ScreenTextInteractionMixin}
 * skips them and the hit-region resolver ignores clipped-out spans.
 */
@Mixin(class_332.class)
public abstract class GuiGraphicsScissorMixin {

    /**
     * Push and pop both run at RETURN, after vanilla has changed its scissor, so the
     * TextHitRegions clip stack moves in step with vanilla's.
     */
    @Inject(method = "method_44379", at = @At("RETURN"))
    private void emberstextapi$pushClip(int minX, int minY, int maxX, int maxY, CallbackInfo ci) {
        TextHitRegions.pushClip(minX, minY, maxX, maxY);
    }

    @Inject(method = "method_44380", at = @At("RETURN"))
    private void emberstextapi$popClip(CallbackInfo ci) {
        TextHitRegions.popClip();
    }

    @Inject(method = "method_51441", at = @At("HEAD"))
    private void emberstextapi$noteHoverDrawn(class_327 font, class_2583 style, int mouseX, int mouseY, CallbackInfo ci) {
        // A null style, or one without a hover event, leaves the flag unset.
        // ScreenTextInteractionMixin makes this same call for its fallback, but only after it has
        // checked the flag.
        if (style != null && style.method_10969() != null) {
            TextHitRegions.markHoverDrawn();
        }
    }
}
