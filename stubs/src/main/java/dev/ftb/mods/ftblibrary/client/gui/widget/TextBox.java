// Stand-in for FTB Library's TextBox: a one-line text field.
package dev.ftb.mods.ftblibrary.client.gui.widget;

import dev.ftb.mods.ftblibrary.client.gui.input.Key;
import dev.ftb.mods.ftblibrary.client.gui.input.MouseButton;
import dev.ftb.mods.ftblibrary.client.gui.theme.Theme;
import dev.ftb.mods.ftblibrary.icon.Color4I;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.lwjgl.glfw.GLFW;

/**
 * A one-line text field: a click focuses it, and while focused it takes typing and the editing
 * keys (backspace, delete, left, right, home, end). Each change of the text by the user calls
 * {@link #onTextChanged}.
 */
public class TextBox extends Widget {
    /** Shown in grey while the text is empty. */
    public String ghostText = "";
    private String text = "";
    private int cursor;

    public TextBox(Panel parent) {
        super(parent);
    }

    /** The text. */
    public String getText() {
        return text;
    }

    /** Sets the text, the cursor at its end; {@link #onTextChanged} runs only if {@code triggerChange}. */
    public void setText(String text, boolean triggerChange) {
        this.text = text;
        cursor = text.length();
        if (triggerChange) onTextChanged();
    }

    /** The user changed the text. */
    public void onTextChanged() {
    }

    /** Whether the field has the keyboard focus. */
    public boolean isFocused() {
        return getGui().focusedWidget == this;
    }

    /** Gives the field the keyboard focus, or takes it away. */
    public void setFocused(boolean focused) {
        if (focused) getGui().focusedWidget = this;
        else if (isFocused()) getGui().focusedWidget = null;
    }

    @Override
    public boolean mousePressed(MouseButton button) {
        if (!isMouseOver()) {
            setFocused(false);
            return false;
        }
        setFocused(true);
        cursor = text.length();
        return true;
    }

    @Override
    public boolean keyPressed(Key key) {
        if (!isFocused()) return false;
        if (key.is(GLFW.GLFW_KEY_BACKSPACE) && cursor > 0) {
            edit(text.substring(0, cursor - 1) + text.substring(cursor), cursor - 1);
        } else if (key.is(GLFW.GLFW_KEY_DELETE) && cursor < text.length()) {
            edit(text.substring(0, cursor) + text.substring(cursor + 1), cursor);
        } else if (key.is(GLFW.GLFW_KEY_LEFT)) {
            cursor = Math.max(0, cursor - 1);
        } else if (key.is(GLFW.GLFW_KEY_RIGHT)) {
            cursor = Math.min(text.length(), cursor + 1);
        } else if (key.is(GLFW.GLFW_KEY_HOME)) {
            cursor = 0;
        } else if (key.is(GLFW.GLFW_KEY_END)) {
            cursor = text.length();
        }
        return true;
    }

    @Override
    public boolean charTyped(char c) {
        if (!isFocused()) return false;
        edit(text.substring(0, cursor) + c + text.substring(cursor), cursor + 1);
        return true;
    }

    private void edit(String newText, int newCursor) {
        text = newText;
        cursor = newCursor;
        onTextChanged();
    }

    @Override
    public void draw(GuiGraphicsExtractor graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawTextBox(graphics, x, y, w, h);
        int textY = y + (h - 8) / 2;
        if (text.isEmpty()) {
            theme.drawString(graphics, ghostText, x + 4, textY, Color4I.GRAY, 0);
        } else {
            theme.drawString(graphics, text, x + 4, textY, Color4I.WHITE, 0);
        }
        if (isFocused()) {
            int cursorX = x + 4 + Minecraft.getInstance().font.width(text.substring(0, cursor));
            graphics.fill(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
