// Stand-in for Minecraft's Language: turns formatted text into display order (left to right only).
package net.minecraft.locale;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * The current language. The stand-in knows no translations and lays every text out left to right.
 */
public class Language {
    private static final Language INSTANCE = new Language();

    /** The current language. */
    public static Language getInstance() {
        return INSTANCE;
    }

    /** The pieces of {@code text}, styled, in the order they are drawn. */
    public FormattedCharSequence getVisualOrder(FormattedText text) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        text.visit((style, piece) -> {
            parts.add(FormattedCharSequence.forward(piece, style));
            return Optional.empty();
        }, Style.EMPTY);
        return FormattedCharSequence.composite(parts);
    }

    /** The lines of {@code texts}, each in display order. */
    public List<FormattedCharSequence> getVisualOrder(List<FormattedText> texts) {
        List<FormattedCharSequence> out = new ArrayList<>(texts.size());
        for (FormattedText text : texts) {
            out.add(getVisualOrder(text));
        }
        return out;
    }
}
