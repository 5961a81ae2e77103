package net.pellatec.emberstextapi.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * Splits a component's plain text into {@link Token}s at Ember markup tag
 * boundaries, carrying the inherited (open) tag prefix and the inverse close
 * suffix needed to re-parse each chunk standalone.
 */
public final class FtbMarkupTokenizer {

    public static final class Token {
        public final int start;        // inclusive, into text
        public final int end;          // exclusive
        public final boolean tag;
        public final String prefix;    // open-tag prefix inherited (empty if none)
        public final String suffix;    // inverse close suffix for prefix (empty if none)

        Token(int start, int end, boolean tag, String prefix, String suffix) {
            this.start = start;
            this.end = end;
            this.tag = tag;
            this.prefix = prefix;
            this.suffix = suffix;
        }
    }

    private FtbMarkupTokenizer() {}

    /**
     * Tokens cover the text end to end with no gaps, and tag tokens never carry a prefix or
     * suffix. Empty text gives an empty list. Example: "<red>hi</red>!" gives tag [0,5), text
     * [5,7) with prefix "<red>" and suffix "</red>", tag [7,13), then plain text [13,14).
     */
    public static List<Token> tokenize(String text) {
        List<Token> out = new ArrayList<>();
        Deque<String> open = new ArrayDeque<>();
        int i = 0;
        int len = text.length();

        while (i < len) {
            char c = text.charAt(i);
            // A '<' that does not form a tag is ordinary text, so "a < b" stays one text token.
            int tagEnd = (c == '<') ? tagEnd(text, i) : -1;
            if (tagEnd > i) {
                out.add(new Token(i, tagEnd, true, "", ""));
                updateStack(open, text.substring(i, tagEnd));
                i = tagEnd;
                continue;
            }
            // Searching from i + 1 means an unparseable '<' at i is never picked again, so the
            // loop always advances.
            int next = nextTagStart(text, i + 1);
            if (open.isEmpty()) {
                out.add(new Token(i, next, false, "", ""));
            } else {
                // Prefix = open tags outside-in (bottom of stack first).
                StringBuilder pre = new StringBuilder();
                Iterator<String> outer = open.descendingIterator();
                while (outer.hasNext()) pre.append(outer.next());
                // Suffix = their inverses, inner-first (top of stack first).
                StringBuilder suf = new StringBuilder();
                // ArrayDeque iterates from the head, which is the last pushed tag, so inner tags
                // close first.
                for (String t : open) suf.append(closeFor(t));
                out.add(new Token(i, next, false, pre.toString(), suf.toString()));
            }
            i = next;
        }
        return out;
    }

    /** Index of the next parseable tag start at or after from, else s.length(). */
    private static int nextTagStart(String s, int from) {
        for (int i = from; i < s.length(); i++) {
            if (s.charAt(i) == '<' && tagEnd(s, i) > i) return i;
        }
        return s.length();
    }

    /**
     * If s at start has the shape '<' [ '/' ] letter ... '>' return the index one
     * past '>', else -1.
     */
    private static int tagEnd(String s, int start) {
        int i = start + 1;
        if (i < s.length() && s.charAt(i) == '/') i++;
        if (i >= s.length() || !Character.isLetter(s.charAt(i))) return -1;
        // The tag ends at the first '>' after the name, even inside a quoted value.
        int close = s.indexOf('>', i);
        return close < 0 ? -1 : close + 1;
    }

    private static void updateStack(Deque<String> open, String tag) {
        if (tag.startsWith("</")) {
            String name = tagName(tag);
            // Removes the innermost open tag with the same name, even if it is not on top. A
            // closer with no match changes nothing.
            for (Iterator<String> it = open.iterator(); it.hasNext(); ) {
                if (tagName(it.next()).equals(name)) {
                    it.remove();
                    return;
                }
            }
        } else if (!tag.endsWith("/>")) {
            open.push(tag); // standalone tags ("<shake/>") never persist
        }
    }

    private static String closeFor(String openTag) {
        return "</" + tagName(openTag) + ">";
    }

    /** Tag name of either form: name when opening, name-minus-slash when closing. */
    private static String tagName(String tag) {
        // Tags reaching here come from tagEnd and always have at least three characters. The name
        // stops at '>', a space or '/', so "<shake/>" gives "shake".
        int i = tag.charAt(1) == '/' ? 2 : 1;
        int j = i;
        while (j < tag.length()) {
            char c = tag.charAt(j);
            if (c == '>' || c == ' ' || c == '/') break;
            j++;
        }
        return tag.substring(i, j);
    }
}
