/*
 * Hooks the return of ItemStack.getHoverName and prepends the item's effect markup from
 * ItemNameEffects to the name text, so the markup is parsed when the name is displayed.
 */
package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.pellatec.emberstextapi.itemname.ItemNameEffects;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Formats item names with configured item-name effects without changing the item's stored display name.
 */
@Mixin(ItemStack.class)
public abstract class ItemStackNameMixin {
    @Inject(method = "getHoverName", at = @At("RETURN"), cancellable = true)
    private void emberstextapi$styleName(CallbackInfoReturnable<Component> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // Stacks with a custom name keep the name as returned.
        if (stack.has(DataComponents.CUSTOM_NAME)) {
            return;
        }
        String markup = ItemNameEffects.markupFor(stack.getItem());
        // Empty markup means no rule matches this item.
        if (markup.isEmpty()) {
            return;
        }
        Component name = cir.getReturnValue();
        String text = name.getString();
        // An empty name is left alone so the markup is never returned by itself.
        if (text.isEmpty()) {
            return;
        }
        // Flattens the name to plain text with the markup in front and keeps only the top-level
        // style, so markup "[bold]" and text "Stone" become "[bold]Stone".
        cir.setReturnValue(Component.literal(markup + text).setStyle(name.getStyle()));
    }
}
