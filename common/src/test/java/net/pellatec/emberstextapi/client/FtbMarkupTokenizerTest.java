/*
 * Checks that the tokenizer splits text into tag tokens and text tokens by character range, and
 * that each text token carries the tags open over it as a prefix and the matching closers as a
 * suffix. describe prints a token as "start-end" followed by "tag" or "prefix/suffix".
 */
package net.pellatec.emberstextapi.client;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FtbMarkupTokenizerTest {

    @Test
    void nestedTagsGiveEachPieceItsOpenTagsAndClosers() {
        // For example, "<wave>" fills 0 to 6 and "a" fills 6 to 7. The token "b" sits under both
        // tags, with its closers in reverse order.
        assertEquals(List.of("0-6 tag", "6-7 <wave>/</wave>", "7-14 tag", "14-15 <wave><shake>/</shake></wave>",
                "15-23 tag", "23-24 <wave>/</wave>", "24-31 tag", "31-32"),
                describe("<wave>a<shake>b</shake>c</wave>d"));
    }

    @Test
    void anUnclosedTagRunsToTheEnd() {
        assertEquals(List.of("0-6 tag", "6-8 <wave>/</wave>"), describe("<wave>hi"));
    }

    @Test
    void textWithoutTagsIsOnePlainPiece() {
        // A lone "<" opens no tag, so all seven characters form one plain token with no prefix.
        assertEquals(List.of("0-7"), describe("a < b <"));
        assertEquals(List.of(), describe(""));
    }

    private static List<String> describe(String text) {
        return FtbMarkupTokenizer.tokenize(text).stream().map(t -> t.start + "-" + t.end
                + (t.tag ? " tag" : t.prefix.isEmpty() ? "" : " " + t.prefix + "/" + t.suffix)).toList();
    }
}
