package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.class_342;
import net.minecraft.class_471;
import net.pellatec.emberstextapi.util.AnvilNameLimit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Client half of the anvil limit lift: open the textbox well past 50. */
@Mixin(class_471.class)
public class AnvilScreenMixin {

    @Redirect(method = "method_25445", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_342;method_1880(I)V"))
    private void emberstextapi$setAnvilNameMaxLength(class_342 instance, int maxLength) {
        // Any cap vanilla passes is replaced with 256. The filter installed next rejects edits
        // that AnvilNameLimit.fits refuses, so fits sets the real limit.
        instance.method_1880(256);
        instance.method_1890(AnvilNameLimit::fits);
    }
}
