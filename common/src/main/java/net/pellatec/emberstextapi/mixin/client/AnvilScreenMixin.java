/*
 * Replaces the rename box's length limit during anvil screen setup with the limits from
 * AnvilNameLimit.
 */
package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.pellatec.emberstextapi.util.AnvilNameLimit;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Client half of the anvil limit lift: open the textbox well past 50. */
@Mixin(AnvilScreen.class)
public class AnvilScreenMixin {

    @Redirect(method = "subInit", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/components/EditBox;setMaxLength(I)V"))
    private void emberstextapi$setAnvilNameMaxLength(EditBox instance, int maxLength) {
        // The vanilla maxLength argument is ignored. RAW caps the typed length, and the fits
        // filter then rejects edits that fail the same check the menu side uses.
        instance.setMaxLength(AnvilNameLimit.RAW);
        instance.setFilter(AnvilNameLimit::fits);
    }
}
