package net.pellatec.emberstextapi.integration.ftbquests;

import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.client.gui.widget.MultilineTextBox;
import dev.ftb.mods.ftblibrary.client.gui.widget.Panel;
import dev.ftb.mods.ftblibrary.client.gui.widget.SimpleTextButton;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.util.TooltipList;

import net.minecraft.network.chat.Component;
import net.pellatec.emberstextapi.integration.ftbquests.composer.ComposerScreen;
import net.pellatec.emberstextapi.mixin.client.ftbquests.MultilineTextEditorScreenAccessor;

/**
 * An "ETA" button for FTB Quests' multiline-text editor. Clicking opens the EmbersTextAPI Composer
 * screen on top of the editor, and on Insert the composed markup is inserted into the active text
 * box.
 *
 * <p>This class must only be loaded client-side — it references {@code SimpleTextButton} and
 * {@code MultilineTextEditorScreen}, neither of which exist on a dedicated server.
 */
public class EmberEffectButton extends SimpleTextButton {

    public EmberEffectButton(Panel parent) {
        super(parent, Component.literal("ETA"), Icon.empty());
    }

    @Override
    public void addMouseOverText(TooltipList list) {
        list.add(Component.literal("EmbersTextAPI effects"));
    }

    @Override
    public void onClicked(MouseButton button) {
        // The selection is captured now, when the Composer opens. The insert callback runs later,
        // on Insert, and looks the text box up again.
        new ComposerScreen(selection(), this::insert).openGui();
    }

    /** Currently selected text in the editor's text box, or "" when there's no usable selection. */
    private String selection() {
        MultilineTextBox box = textBox();
        // Reads the selected text only when hasSelection() is true. With no selection the Composer
        // starts from "".
        return (box != null && box.hasSelection()) ? box.getSelectedText() : "";
    }

    /** Inserts the composed markup into the editor's text box and focuses it. */
    private void insert(String markup) {
        // Fetched again instead of kept from onClicked. If the GUI is no longer the editor screen
        // at insert time, nothing is inserted.
        MultilineTextBox box = textBox();
        if (box == null) return;
        box.insertText(markup);
        // Returns focus to the box after the markup goes in.
        box.setFocused(true);
    }

    /**
     * The editor's text box, reached through the FTBQ mixin accessor on
     * MultilineTextEditorScreen. When this button's GUI isn't the accessor type, this yields null
     * and callers no-op. This is reached without importing MultilineTextEditorScreen into this
     * class.
     */
    private MultilineTextBox textBox() {
        // Pattern match on the mixin interface. Any other GUI yields null instead of throwing.
        return getGui() instanceof MultilineTextEditorScreenAccessor accessor
                ? accessor.emberstextapi$getTextBox() : null;
    }
}
