package net.pellatec.emberstextapi.neoforge;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class QuestEditorDrawTest extends GameTestBase {

    @Test
    void taggedPiecesDrawWithTheirEffectsAndTagsAsTyped() {
        start("join alice 4");
        game.exec("quest Hello <wave>world</wave>");
        game.exec("time 250");
        String text = "Hello <wave>world</wave>";
        List<String[]> quads = box(game.exec("screen"));
        // One quad per character but the space at its raw place, then the cursor after the text.
        assertEquals(text.length(), quads.size());
        int x = 28;
        for (int i = 0, q = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                x += 4;
                continue;
            }
            String[] quad = quads.get(q++);
            assertEquals(String.valueOf(text.charAt(i)), quad[0]);
            assertEquals(x, Double.parseDouble(quad[1]), 1e-6);
            // WaveEffect's defaults at 250 ms, counted from the piece's first glyph.
            double lift = i >= 12 && i < 17 ? 2 * Math.sin(Math.PI / 2 - (i - 12) * 2 * Math.PI / 5) : 0;
            assertEquals(54 + lift, Double.parseDouble(quad[2]), 0.006, String.join(" ", quad));
            x += text.charAt(i) == 'l' ? 3 : text.charAt(i) == '<' || text.charAt(i) == '>' ? 4 : 6;
        }
        assertEquals("_ " + x + ".00 54.00 #FFA0A0A0", String.join(" ", quads.get(quads.size() - 1)));
        game.exec("select 0 5");
        List<String[]> selected = box(game.exec("screen"));
        assertEquals("rect 28.00 54.00 #FF0000FF", String.join(" ", selected.get(selected.size() - 1)));
        // The flag is cleared after the editor draws, so markup elsewhere still draws.
        assertTrue(game.exec("draw <wave>x</wave>").contains("x 0.00 2.00 #FFFFFFFF"));
    }

    /** The quads the editor's text box drew, split into words. */
    private static List<String[]> box(List<String> screen) {
        int start = screen.indexOf(screen.stream().filter(l -> l.startsWith("  MultilineTextBox")).findFirst()
                .orElseThrow());
        return screen.subList(start + 1, screen.size()).stream().takeWhile(l -> l.startsWith("    "))
                .map(l -> l.trim().split(" ")).toList();
    }
}
