// Stand-in for Minecraft's MultilineTextField: the text, cursor, selection and lines of a multi-line edit box.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;

import org.lwjgl.glfw.GLFW;

/**
 * The model of a multi-line edit box: its text, the cursor, the selection (from the select
 * cursor to the cursor) and its display lines. The stand-in breaks lines at line feeds only.
 */
public class MultilineTextField {
    private final List<StringView> displayLines = new ArrayList<>();
    private String value = "";
    private int cursor;
    private int selectCursor;
    private boolean selecting;

    /** An empty field; as lines break at line feeds only, the font and width go unused. */
    public MultilineTextField(Font font, int width) {
        reflowDisplayLines();
    }

    /** Replaces the text; the cursor goes to its end. */
    public void setValue(String value) {
        this.value = value;
        cursor = value.length();
        selectCursor = cursor;
        reflowDisplayLines();
    }

    /** The text. */
    public String value() {
        return value;
    }

    /** Where the cursor is, as an index into the text. */
    public int cursor() {
        return cursor;
    }

    /** Whether cursor moves extend the selection (as while shift is held). */
    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    /** Moves the cursor to {@code offset} counted from {@code whence}. */
    public void seekCursor(Whence whence, int offset) {
        int target = switch (whence) {
            case ABSOLUTE -> offset;
            case RELATIVE -> cursor + offset;
            case END -> value.length() + offset;
        };
        cursor = Math.max(0, Math.min(value.length(), target));
        if (!selecting) selectCursor = cursor;
    }

    /** Whether some text is selected. */
    public boolean hasSelection() {
        return selectCursor != cursor;
    }

    /** The selected range. */
    public StringView getSelected() {
        return new StringView(Math.min(selectCursor, cursor), Math.max(selectCursor, cursor));
    }

    /** The selected text. */
    public String getSelectedText() {
        StringView selected = getSelected();
        return value.substring(selected.beginIndex(), selected.endIndex());
    }

    /** Puts {@code text} in place of the selection (or at the cursor); the cursor goes after it. */
    public void insertText(String text) {
        StringView selected = getSelected();
        value = value.substring(0, selected.beginIndex()) + text + value.substring(selected.endIndex());
        cursor = selected.beginIndex() + text.length();
        selectCursor = cursor;
        reflowDisplayLines();
    }

    /** The display lines, top to bottom. */
    public Iterable<StringView> iterateLines() {
        return displayLines;
    }

    /** Edits for a key: backspace, delete, enter, left, right, home, end; true if the key was one. */
    public boolean keyPressed(int keyCode) {
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (!hasSelection()) selectCursor = Math.max(0, cursor - 1);
                insertText("");
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (!hasSelection()) selectCursor = Math.min(value.length(), cursor + 1);
                insertText("");
            }
            case GLFW.GLFW_KEY_ENTER -> insertText("\n");
            case GLFW.GLFW_KEY_LEFT -> seekCursor(Whence.RELATIVE, -1);
            case GLFW.GLFW_KEY_RIGHT -> seekCursor(Whence.RELATIVE, 1);
            case GLFW.GLFW_KEY_HOME -> seekCursor(Whence.ABSOLUTE, 0);
            case GLFW.GLFW_KEY_END -> seekCursor(Whence.END, 0);
            default -> {
                return false;
            }
        }
        return true;
    }

    private void reflowDisplayLines() {
        displayLines.clear();
        int begin = 0;
        for (int end = value.indexOf('\n'); end >= 0; end = value.indexOf('\n', begin)) {
            displayLines.add(new StringView(begin, end));
            begin = end + 1;
        }
        displayLines.add(new StringView(begin, value.length()));
    }

    /**
     * A range of the text, from {@code beginIndex} to {@code endIndex} (exclusive). The game's is
     * protected; the stand-in's is public so that FTB Library's stand-in editor, in another package, can read it.
     */
    public record StringView(int beginIndex, int endIndex) {
    }
}
