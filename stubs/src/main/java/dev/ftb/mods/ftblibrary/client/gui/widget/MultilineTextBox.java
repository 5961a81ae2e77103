// Stand-in for FTB Library's MultilineTextBox: a multi-line text editor over Minecraft's MultilineTextField.
package dev.ftb.mods.ftblibrary.client.gui.widget;

import dev.ftb.mods.ftblibrary.client.gui.input.Key;
import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.MultilineTextField;
import net.minecraft.client.gui.components.Whence;

/**
 * A multi-line text editor: a click focuses it; while focused it takes typing and the editing
 * keys; each frame ({@link #tick}) counts for the cursor's blink. It draws each line in 9-pixel
 * rows inside its padding, the cursor and the selection's highlight.
 */
public class MultilineTextBox extends Widget {
    private static final int TEXT_COLOR = 0xFFE0E0E0;

    private final Font font = Minecraft.getInstance().font;
    private MultilineTextField textField = new MultilineTextField(font, 0);
    private int frame;

    public MultilineTextBox(Panel parent) {
        super(parent);
    }

    /** The text. */
    public String getText() {
        return textField.value();
    }

    /** Replaces the text. */
    public void setText(String text) {
        textField.setValue(text);
    }

    /** Whether some text is selected. */
    public boolean hasSelection() {
        return textField.hasSelection();
    }

    /** The selected text. */
    public String getSelectedText() {
        return textField.getSelectedText();
    }

    /** Puts {@code text} in place of the selection (or at the cursor). */
    public void insertText(String text) {
        textField.insertText(text);
    }

    /** Selects the characters from {@code start} to {@code end} (exclusive), the cursor at the end. */
    public void setSelection(int start, int end) {
        textField.setSelecting(false);
        textField.seekCursor(Whence.ABSOLUTE, start);
        textField.setSelecting(true);
        textField.seekCursor(Whence.ABSOLUTE, end);
        textField.setSelecting(false);
    }

    /** Whether the box has the keyboard focus. */
    public boolean isFocused() {
        return getGui().focusedWidget == this;
    }

    /** Gives the box the keyboard focus, or takes it away. */
    public void setFocused(boolean focused) {
        if (focused) getGui().focusedWidget = this;
        else if (isFocused()) getGui().focusedWidget = null;
    }

    /** The space between the box's edge and its text. */
    protected int innerPadding() {
        return 4;
    }

    /** Whether a row from {@code top} to {@code bottom} shows inside the box. */
    protected boolean withinContentArea(int top, int bottom) {
        return bottom > getY() && top < getY() + height;
    }

    @Override
    public void tick() {
        frame++;
    }

    @Override
    public boolean mousePressed(MouseButton button) {
        if (!isMouseOver()) {
            setFocused(false);
            return false;
        }
        setFocused(true);
        return true;
    }

    @Override
    public boolean keyPressed(Key key) {
        if (!isFocused()) return false;
        textField.setSelecting(Widget.isShiftKeyDown());
        textField.keyPressed(key.keyCode);
        textField.setSelecting(false);
        return true;
    }

    @Override
    public boolean charTyped(char c) {
        if (!isFocused()) return false;
        textField.insertText(String.valueOf(c));
        return true;
    }

    @Override
    public void draw(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawTextBox(graphics, x, y, w, h);
        String text = getText();
        int cursor = textField.cursor();
        boolean showCursor = isFocused() && frame / 6 % 2 == 0;
        int textX = getX() + innerPadding();
        int lineY = getY() + innerPadding();
        MultilineTextField.StringView selected = textField.getSelected();
        for (MultilineTextField.StringView line : textField.iterateLines()) {
            if (withinContentArea(lineY, lineY + font.lineHeight)) {
                String shown = text.substring(line.beginIndex(), line.endIndex());
                graphics.text(font, shown, textX, lineY, TEXT_COLOR, false);
                if (showCursor && cursor >= line.beginIndex() && cursor <= line.endIndex()) {
                    int cursorX = textX + font.width(text.substring(line.beginIndex(), cursor));
                    if (cursor < text.length()) graphics.fill(cursorX - 1, lineY, cursorX, lineY + 9, 0xFFA0A0A0);
                    else graphics.text(font, "_", cursorX, lineY, 0xFFA0A0A0, false);
                }
                if (textField.hasSelection() && selected.beginIndex() <= line.endIndex() && selected.endIndex() >= line.beginIndex()) {
                    int start = font.width(text.substring(line.beginIndex(), Math.max(line.beginIndex(), selected.beginIndex())));
                    int end = selected.endIndex() > line.endIndex() ? w - innerPadding()
                            : font.width(text.substring(line.beginIndex(), selected.endIndex()));
                    graphics.textHighlight(textX + start, lineY, textX + end, lineY + 9, false);
                }
            }
            lineY += font.lineHeight;
        }
    }
}
