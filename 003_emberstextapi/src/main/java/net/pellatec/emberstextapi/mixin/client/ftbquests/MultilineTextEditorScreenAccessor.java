package net.pellatec.emberstextapi.mixin.client.ftbquests;

import dev.ftb.mods.ftblibrary.ui.MultilineTextBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accesses the private {@code textBox} field of FTB Quests'
 * {@code MultilineTextEditorScreen}.
 */
@Pseudo
@Mixin(targets = "dev.ftb.mods.ftbquests.client.gui.MultilineTextEditorScreen", remap = false)
public interface MultilineTextEditorScreenAccessor {

    /**
     * remap = false because the field belongs to FTB Quests, not to the game's mapped classes.
     */
    @Accessor(value = "textBox", remap = false)
    MultilineTextBox emberstextapi$getTextBox();
}
