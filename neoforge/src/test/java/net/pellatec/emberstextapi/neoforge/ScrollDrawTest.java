package net.pellatec.emberstextapi.neoforge;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ScrollDrawTest extends GameTestBase {

    @Test
    void scrolledGlyphsMoveThroughTheirBoxAndWrapAndTheNextTextStartsAtItsEnd() {
        start();
        // "Hello" lays its glyphs out at 0, 6, 12, 15 and 18 in 24 px; the default speed is
        // 20 px a second over a lap of 24 + 20 px. Only glyphs wholly inside the box draw.
        game.exec("time 500");
        assertEquals(List.of("l 2.00", "l 5.00", "o 8.00", "x 20.00"), drawn());
        // 30 px on, the H has left the box at its left edge and come in again at its right.
        game.exec("time 1500");
        assertEquals(List.of("H 14.00", "x 20.00"), drawn());
    }

    /** Character and x of each quad of the text pass, drawn in opaque white after the shadow pass. */
    private List<String> drawn() {
        return game.exec("draw <scroll width=20>Hello</scroll>x").stream().filter(q -> q.endsWith("#FFFFFFFF"))
                .map(q -> q.substring(0, q.indexOf(' ', 2))).toList();
    }
}
