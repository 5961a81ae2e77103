package net.pellatec.emberstextapi.util;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pellatec.emberstextapi.immersivemessages.api.MarkupParser;
import net.pellatec.emberstextapi.immersivemessages.api.TextSpan;

import org.jetbrains.annotations.Nullable;

/**
 * Finds and removes markup tags. Markup is what {@link MarkupParser} accepts; a tag it rejects is
 * text, so it is neither found nor removed here.
 */
public final class MarkupStripper {
    /** Any open, close or standalone tag, with its name in group 1. */
    private static final Pattern TAG = Pattern.compile("</?([A-Za-z][\\w-]*)[^<>]*>");

    private MarkupStripper() {}

    /** Whether {@code text} holds a tag the parser accepts. */
    public static boolean containsMarkup(String text) {
        return markupSpans(text) != null;
    }

    /**
     * The runs {@link MarkupParser#parse} gives for {@code text} when it holds a tag the parser
     * accepts, else null.
     */
    public static @Nullable List<TextSpan> markupSpans(String text) {
        if (text.indexOf('<') < 0) return null;
        List<TextSpan> spans = MarkupParser.parse(text);
        // Every accepted tag is taken out of the text, so markup shows as a shorter text.
        int length = 0;
        for (TextSpan span : spans) length += span.getContent().length();
        return length != text.length() ? spans : null;
    }

    /** The text as it draws: every accepted tag taken out, rejected ones kept. */
    public static String stripMarkup(String text) {
        StringBuilder out = new StringBuilder();
        for (TextSpan span : MarkupParser.parse(text)) {
            out.append(span.getContent());
        }
        return out.toString();
    }

    /** {@code text} without any tag, open or close, whose lowercase name is in {@code names}. */
    public static String stripTags(String text, List<String> names) {
        return TAG.matcher(text).replaceAll(tag -> names.contains(tag.group(1).toLowerCase(Locale.ROOT))
                ? "" : Matcher.quoteReplacement(tag.group()));
    }
}
