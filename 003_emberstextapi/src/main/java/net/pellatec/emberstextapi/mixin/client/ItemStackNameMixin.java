/*
 * Rewrites an item's display name by putting the markup registered for its item in front of the
 * name, after vanilla has built that name.
 */
package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9334;
import net.pellatec.emberstextapi.itemname.ItemNameEffects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gradient/markup for item display names. Applies to the DISPLAY
 * name - the custom name already carried by the stack wins, and
 * empty markup no-ops.
 */
@Mixin(class_1799.class)
public abstract class ItemStackNameMixin {

    @Inject(method = "method_7964", at = @At("RETURN"), cancellable = true)
    private void emberstextapi$styleName(CallbackInfoReturnable<class_2561> cir) {
        class_1799 stack = (class_1799) (Object) this;
        // Stacks that have this data component set keep their vanilla name.
        if (stack.method_57826(class_9334.field_49631)) {
            return;
        }
        String markup = ItemNameEffects.markupFor(stack.method_7909());
        // An empty markup string, or an empty name, leaves the return value as it is.
        if (markup.isEmpty()) {
            return;
        }
        class_2561 name = cir.getReturnValue();
        String text = name.getString();
        if (text.isEmpty()) {
            return;
        }
        // A new literal component holds the markup followed by the name's plain text, and only the
        // root style is copied across. Any separate styling on sibling parts is therefore
        // flattened into plain text.
        cir.setReturnValue(class_2561.method_43470(markup + text).method_10862(name.method_10866()));
    }
}
