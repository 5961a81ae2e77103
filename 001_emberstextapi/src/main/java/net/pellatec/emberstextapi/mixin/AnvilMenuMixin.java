package net.pellatec.emberstextapi.mixin;

import net.minecraft.class_155;
import net.minecraft.class_1706;
import net.pellatec.emberstextapi.util.AnvilNameLimit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1706.class)
public class AnvilMenuMixin {
	/*
	 * Names over the vanilla 50-character cap are accepted unchanged (after character
	 * filtering) when AnvilNameLimit says they still fit; otherwise vanilla handling applies.
	 */
	@Inject(method = "method_52176", at = @At("HEAD"), cancellable = true)
	private static void emberstextapi$allowMarkupOverhead(String rawName, CallbackInfoReturnable<String> cir) {
		// The length check below runs on the filtered name, not the raw input.
		String name = class_155.method_644(rawName);
		// Names of 50 or fewer characters, and longer ones that do not fit, fall through to
		// vanilla handling.
		if (name.length() > 50 && AnvilNameLimit.fits(name)) {
			cir.setReturnValue(name);
		}
	}
}
