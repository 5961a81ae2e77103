package net.pellatec.emberstextapi.mixin.client.ftbquests;

import dev.ftb.mods.ftblibrary.ui.Panel;

import net.minecraft.class_310;
import net.pellatec.emberstextapi.integration.ftbquests.EmberEffectButton;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects an "ETA" button into the quest editor's formatting toolbar.
 *
 * <p>The button is added after FTB's own widgets in {@code addWidgets} and
 * positioned near the right edge of the panel after {@code alignWidgets}.</p>
 */
@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen$ToolbarPanel", remap = false)
public class ToolbarPanelMixin {

    /**
     * Null until addWidgets has run; alignButton returns early while it is unset.
     */
    @Unique
    private EmberEffectButton emberstextapi$button;

    /**
     * TAIL, so the button comes after FTB's own widgets.
     */
    @Inject(method = "addWidgets", at = @At("TAIL"), require = 0, remap = false)
    private void emberstextapi$addButton(CallbackInfo ci) {
        Panel self = (Panel) (Object) this;
        emberstextapi$button = new EmberEffectButton(self);
        self.add(emberstextapi$button);
    }

    /**
     * TAIL, so FTB's layout runs first and this placement is the final one.
     */
    @Inject(method = "alignWidgets", at = @At("TAIL"), require = 0, remap = false)
    private void emberstextapi$alignButton(CallbackInfo ci) {
        if (emberstextapi$button == null) return;
        Panel self = (Panel) (Object) this;
        // Example: if "ETA" measures 20 px, btnW is 28, and on a panel 200 wide the button sits at
        // x = 200 − 17 − 4 − 28 = 151, y = 1.
        int btnH = 16;
        // Width fits the "ETA" label plus padding.
        int btnW = class_310.method_1551().field_1772.method_1727("ETA") + 8;
        // Right-aligned, leaving 17px at the right edge plus a 4px gap.
        emberstextapi$button.setPosAndSize(self.width - 17 - 4 - btnW, 1, btnW, btnH);
    }
}
