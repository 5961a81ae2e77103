// Stand-in for FTB Quests' MultilineTextEditorScreen: the editor of a quest's text, with a toolbar, the text box and Accept/Cancel.
package dev.ftb.mods.ftbquests.client.gui;

import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.client.gui.widget.BaseScreen;
import dev.ftb.mods.ftblibrary.client.gui.widget.MultilineTextBox;
import dev.ftb.mods.ftblibrary.client.gui.widget.Panel;
import dev.ftb.mods.ftblibrary.client.gui.widget.SimpleTextButton;
import dev.ftb.mods.ftblibrary.icon.Icon;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/**
 * Edits a quest's text: a toolbar across the top, the text box (focused when the editor opens)
 * below it and Accept / Cancel at the bottom. Accept hands the text to the callback; both close
 * the editor.
 */
public class MultilineTextEditorScreen extends BaseScreen {
    private final MultilineTextBox textBox;
    private final ToolbarPanel toolbarPanel;
    private final SimpleTextButton acceptButton;
    private final SimpleTextButton cancelButton;

    public MultilineTextEditorScreen(String text, Consumer<String> onAccept) {
        textBox = new MultilineTextBox(this);
        textBox.setText(text);
        textBox.setFocused(true);
        toolbarPanel = new ToolbarPanel(this);
        acceptButton = new SimpleTextButton(this, Component.literal("Accept"), Icon.empty()) {
            @Override
            public void onClicked(MouseButton button) {
                closeGui(false);
                onAccept.accept(textBox.getText());
            }
        };
        cancelButton = new SimpleTextButton(this, Component.literal("Cancel"), Icon.empty()) {
            @Override
            public void onClicked(MouseButton button) {
                closeGui(false);
            }
        };
    }

    @Override
    public boolean onInit() {
        setSize(280, 180);
        return true;
    }

    @Override
    public void addWidgets() {
        add(toolbarPanel);
        add(textBox);
        add(acceptButton);
        add(cancelButton);
    }

    @Override
    public void alignWidgets() {
        toolbarPanel.setPosAndSize(0, 0, width, 18);
        toolbarPanel.alignWidgets();
        textBox.setPosAndSize(4, 20, width - 8, height - 44);
        acceptButton.setPosAndSize(width - 104, height - 20, 48, 16);
        cancelButton.setPosAndSize(width - 52, height - 20, 48, 16);
    }

    /** The toolbar over the text: the stand-in's holds no tools of its own. */
    public class ToolbarPanel extends Panel {
        public ToolbarPanel(Panel panel) {
            super(panel);
        }

        @Override
        public void addWidgets() {
        }

        @Override
        public void alignWidgets() {
        }
    }
}
