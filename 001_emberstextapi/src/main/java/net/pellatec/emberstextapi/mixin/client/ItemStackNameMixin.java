package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.pellatec.emberstextapi.itemname.ItemNameEffects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prefixes the item's display name with its configured markup from {@link ItemNameEffects},
 * keeping the original style. Stacks with a custom name are left untouched.
 */
@Mixin(class_1799.class)
public abstract class ItemStackNameMixin {
	
	@Inject(method = "method_7964", at = @At("RETURN"), cancellable = true)
	private void emberstextapi$styleName(CallbackInfoReturnable<class_2561> cir) {
		class_1799 self = (class_1799) (Object) this;
		if (self.method_7938()) {
			return;
		}
		String prefix = ItemNameEffects.markupFor(self.method_7909());
		// Items with no configured markup keep their name unchanged.
		if (prefix.isEmpty()) {
			return;
		}
		class_2561 base = cir.getReturnValue();
		String literal = base.getString();
		// An empty name gets no prefix, so markup never stands alone.
		if (literal.isEmpty()) {
			return;
		}
		// The name is rebuilt from its flattened text, so only base's own style is carried over.
		class_2561 styled = class_2561.method_43470(prefix + literal).method_10862(base.method_10866());
		cir.setReturnValue(styled);
	}
}
