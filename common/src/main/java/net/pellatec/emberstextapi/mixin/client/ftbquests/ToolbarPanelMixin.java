/*
 * Adds an EmberEffectButton to the toolbar of FTB Quests' multiline text editor once the toolbar's
 * own widgets are added, and positions it after the toolbar lays itself out. The positioning step
 * does nothing until addWidgets has created the button.
 */
package net.pellatec.emberstextapi.mixin.client.ftbquests;

import dev.ftb.mods.ftblibrary.client.gui.widget.Panel;

import net.minecraft.client.Minecraft;
import net.pellatec.emberstextapi.integration.ftbquests.EmberEffectButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen$ToolbarPanel", remap = false)
public class ToolbarPanelMixin {

    @Unique
    private EmberEffectButton emberstextapi$button;

    @Inject(method = "addWidgets", at = @At("TAIL"), require = 0, remap = false)
    private void emberstextapi$addButton(CallbackInfo ci) {
        Panel self = (Panel) (Object) this;
        // Each run of addWidgets creates a new button and replaces the stored reference, so
        // alignWidgets always places the current one.
        emberstextapi$button = new EmberEffectButton(self);
        self.add(emberstextapi$button);
    }

    @Inject(method = "alignWidgets", at = @At("TAIL"), require = 0, remap = false)
    private void emberstextapi$alignButton(CallbackInfo ci) {
        if (emberstextapi$button != null) {
            Panel self = (Panel) (Object) this;
            // The width fits the "ETA" label plus 8 pixels, and the button sits 17 + 4 pixels in
            // from the right edge; on a 200-pixel toolbar a 26-pixel button lands at x 153.
            int btnW = Minecraft.getInstance().font.width("ETA") + 8;
            emberstextapi$button.setPosAndSize(self.width - 17 - 4 - btnW, 1, btnW, 16);
        }
    }
}
