package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Style;
import net.pellatec.emberstextapi.client.TextHitRegions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records scissor regions so {@link TextHitRegions} can hide text that a scroll pane (or any clip)
 * has scrolled out of view. Also notes when a component-level hover's tooltip has been drawn so the
 * screen-level fallback hover tooltip can stay suppressed.
 */
@Mixin(GuiGraphicsExtractor.class)
public abstract class GuiGraphicsScissorMixin {

    /**
     * Each enableScissor pushes one rect and each disableScissor pops one, keeping the stack in
     * step with vanilla's scissor stack. Int pixel coordinates are widened to float.
     */
    @Inject(method = "enableScissor", at = @At("RETURN"))
    private void emberstextapi$pushClip(int minX, int minY, int maxX, int maxY, CallbackInfo ci) {
        TextHitRegions.pushClip(minX, minY, maxX, maxY);
    }

    @Inject(method = "disableScissor", at = @At("RETURN"))
    private void emberstextapi$popClip(CallbackInfo ci) {
        TextHitRegions.popClip();
    }

    /**
     * This runs at HEAD, before the tooltip is drawn. A null style, or one without a hover event,
     * does not count. The fallback's own call also sets the flag, which is reset by the next
     * beginHud or clearing beginScreen.
     */
    @Inject(method = "renderComponentHoverEffect", at = @At("HEAD"))
    private void emberstextapi$noteHoverDrawn(Font font, Style style, int mouseX,
                                              int mouseY, CallbackInfo ci) {
        if (style != null && style.getHoverEvent() != null) {
            TextHitRegions.markHoverDrawn();
        }
    }
}
