package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.pellatec.emberstextapi.client.TextHitRegions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Screen-side text interaction:
 *  - HEAD of {@code method_47413} opens a hit-region pass
 *  - RETURN pauses it, paints the tooltip fallback for the hovered
 *    style unless vanilla already drew one, and ends the pass
 */
@Mixin(class_437.class)
public abstract class ScreenTextInteractionMixin {

    @Inject(method = "method_47413", at = @At("HEAD"))
    private void emberstextapi$beginHitRegions(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        TextHitRegions.beginScreen();
    }

    @Inject(method = "method_47413", at = @At("RETURN"))
    private void emberstextapi$drawHoverTooltip(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Recording is paused before the lookup, so the fallback tooltip drawn below adds no
        // regions of its own.
        TextHitRegions.pause();
        if (!TextHitRegions.hoverDrawn()) {
            class_2583 style = TextHitRegions.at(mouseX, mouseY);
            if (style != null && style.method_10969() != null) {
                // hoverDrawn was already checked above, so the note this call triggers cannot
                // suppress it.
                graphics.method_51441(class_310.method_1551().field_1772, style, mouseX, mouseY);
            }
        }
        // The pass ends whether or not a tooltip was drawn.
        TextHitRegions.endScreen();
    }

}
