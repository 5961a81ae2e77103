package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.pellatec.emberstextapi.client.TextHitRegions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures hoverable text drawn by the in-world HUD ({@link Gui}) so it can be hovered even with no
 * GUI open.
 *
 * <p>The region list is <em>overwritten</em> each frame (via {@link TextHitRegions#beginHud()})
 * rather than accumulated, so only this frame's HUD text is ever hoverable.
 */
@Mixin(Gui.class)
public abstract class GuiHudTextMixin {

    @Inject(method = "render", at = @At("HEAD"))
    private void emberstextapi$beginHudRegions(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        // This runs every HUD frame and discards last frame's regions, even when no screen opens
        // afterwards.
        TextHitRegions.beginHud();
    }

    /**
     * At RETURN, so all HUD text is recorded before recording pauses. hudRecorded stays set, so
     * beginScreen keeps this batch.
     */
    @Inject(method = "render", at = @At("RETURN"))
    private void emberstextapi$endHudRegions(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        // Stop recording without clearing; an open screen's beginScreen() continues this batch.
        TextHitRegions.pause();
    }
}
