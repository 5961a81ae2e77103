/*
 * Wraps the HUD render method so that text drawn during it falls inside a HUD hit-region scope,
 * which opens at the method's head and is paused on its return.
 */
package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.pellatec.emberstextapi.client.TextHitRegions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Opens a HUD hit-region scope around the HUD render call and pauses it afterwards. */
@Mixin(class_329.class)
public abstract class GuiHudTextMixin {

    @Inject(method = "method_1753", at = @At("HEAD"))
    private void emberstextapi$beginHudRegions(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
        TextHitRegions.beginHud();
    }

    @Inject(method = "method_1753", at = @At("RETURN"))
    private void emberstextapi$endHudRegions(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
        // A RETURN injection runs only on a normal return, so if the render throws, the scope is
        // never paused here.
        TextHitRegions.pause();
    }
}
