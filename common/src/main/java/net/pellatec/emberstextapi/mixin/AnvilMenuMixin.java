/*
 * Lets the anvil accept filtered names longer than 50 characters when AnvilNameLimit.fits approves
 * them.
 */
package net.pellatec.emberstextapi.mixin;

import net.minecraft.util.StringUtil;
import net.minecraft.world.inventory.AnvilMenu;
import net.pellatec.emberstextapi.util.AnvilNameLimit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lifts vanilla's 50-character filter cap so names can carry markup overhead. */
@Mixin(AnvilMenu.class)
public class AnvilMenuMixin {

    @Inject(method = "validateName", at = @At("HEAD"), cancellable = true)
    private static void emberstextapi$allowMarkupOverhead(String name, CallbackInfoReturnable<String> cir) {
        String filtered = StringUtil.filterText(name);
        // Names of 50 characters or fewer, and names that fail fits, fall through to vanilla
        // validation. Only long names that pass short-circuit it with the filtered text.
        if (filtered.length() > 50 && AnvilNameLimit.fits(filtered)) {
            cir.setReturnValue(filtered);
        }
    }
}
