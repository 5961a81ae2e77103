/*
 * Exposes the private textBox field of FTB Quests' MultilineTextEditorScreen, so other code can
 * reach the editor's MultilineTextBox.
 */
package net.pellatec.emberstextapi.mixin.client.ftbquests;

import dev.ftb.mods.ftblibrary.client.gui.widget.MultilineTextBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen", remap = false)
public interface MultilineTextEditorScreenAccessor {
    @Accessor(value = "textBox", remap = false)
    MultilineTextBox emberstextapi$getTextBox();
}
