// Stand-in for Minecraft's EditBox: a one-line text field with a max length, a filter and a responder.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.util.StringUtil;

import org.jetbrains.annotations.Nullable;

/** A one-line text field; the stand-in types at its end, as it keeps no cursor. */
public class EditBox {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable private Consumer<String> responder;

    /** Sets how many characters the box holds. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /** Sets the test a new value must pass to be taken. */
    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    /** Sets what hears each new value. */
    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /** The text in the box. */
    public String getValue() {
        return value;
    }

    /**
     * Types {@code text}: its filtered characters are cut to the room left under the max length, and
     * the new value is taken only if the filter accepts it; the responder then hears it.
     */
    public void insertText(String text) {
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        String typed = StringUtil.filterText(text);
        String next = value + typed.substring(0, Math.min(room, typed.length()));
        if (filter.test(next)) {
            value = next;
            if (responder != null) {
                responder.accept(value);
            }
        }
    }
}
