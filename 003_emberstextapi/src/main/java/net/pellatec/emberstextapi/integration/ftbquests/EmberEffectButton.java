/*
 * Adds an "ETA" button to an FTB Library panel that opens the composer screen, seeded with the
 * text currently selected in the editor, and passes `insert` as the callback for the markup it
 * produces. The text box is reached through the accessor mixin on the owning GUI; on any other GUI
 * the seed is empty and insertion does nothing.
 */
package net.pellatec.emberstextapi.integration.ftbquests;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.MultilineTextBox;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.SimpleTextButton;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.class_2561;
import net.pellatec.emberstextapi.integration.ftbquests.composer.ComposerScreen;
import net.pellatec.emberstextapi.mixin.client.ftbquests.MultilineTextEditorScreenAccessor;

public class EmberEffectButton extends SimpleTextButton {

    public EmberEffectButton(Panel parent) {
        super(parent, class_2561.method_43470("ETA"), Icon.empty());
    }

    @Override
    public void addMouseOverText(TooltipList list) {
        list.add(class_2561.method_43470("EmbersTextAPI effects"));
    }

    @Override
    public void onClicked(MouseButton button) {
        new ComposerScreen(selection(), this::insert).openGui();
    }

    private String selection() {
        MultilineTextBox box = textBox();
        // With no text box or no selection the composer starts from an empty string, never null.
        return box != null && box.hasSelection() ? box.getSelectedText() : "";
    }

    private void insert(String markup) {
        MultilineTextBox box = textBox();
        if (box == null) {
            return;
        }
        box.insertText(markup);
        // Focus goes back to the box so typing continues after the inserted markup.
        box.setFocused(true);
    }

    private MultilineTextBox textBox() {
        // Only GUIs implementing the accessor expose a text box; the null returned otherwise is
        // checked by both callers.
        if (getGui() instanceof MultilineTextEditorScreenAccessor accessor) {
            return accessor.emberstextapi$getTextBox();
        }
        return null;
    }
}
