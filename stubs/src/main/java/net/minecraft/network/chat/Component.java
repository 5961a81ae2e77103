// Stand-in for Minecraft's Component: a styled piece of chat text with child components.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

/**
 * A piece of text with a style and the components that follow it; children inherit the style
 * of their parent where they set nothing themselves. A component is also a command message.
 */
public interface Component extends Message, FormattedText {
    /** A new component holding {@code text}. */
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** All the text, this component's own and its children's, joined. */
    @Override
    default String getString() {
        return FormattedText.super.getString();
    }

    /** This component's own style, not laid over any parent. */
    Style getStyle();

    /** The own text of this component, without its children. */
    String getText();

    /** The child components, in order. */
    List<Component> getSiblings();

    /** A copy with the same text and style and no children. */
    default MutableComponent plainCopy() {
        return new MutableComponent(getText()).setStyle(getStyle());
    }

    /** A copy with the same text, style and children; the children themselves are shared. */
    default MutableComponent copy() {
        MutableComponent copy = plainCopy();
        for (Component sibling : getSiblings()) {
            copy.append(sibling);
        }
        return copy;
    }

    /** The text as the font draws it, one styled code point at a time. */
    default FormattedCharSequence getVisualOrderText() {
        return Language.getInstance().getVisualOrder(this);
    }
}
