package net.pellatec.emberstextapi.neoforge;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.util.Util;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.game.Game;
import standin.mixin.MixinAgent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ScrollDrawTest {

    @Test
    void scrolledGlyphsMoveThroughTheirBoxAndWrapAndTheNextTextStartsAtItsEnd(@TempDir Path dir) {
        Game game = new Game("neoforge", dir);
        game.start();
        try {
            // "Hello" lays its glyphs out at 0, 6, 12, 15 and 18 in 24 px; the default speed is
            // 20 px a second over a lap of 24 + 20 px. Only glyphs wholly inside the box draw.
            game.exec("time 500");
            assertEquals(List.of("l 2.00", "l 5.00", "o 8.00", "x 20.00"), drawn(game));
            // 30 px on, the H has left the box at its left edge and come in again at its right.
            game.exec("time 1500");
            assertEquals(List.of("H 14.00", "x 20.00"), drawn(game));
        } finally {
            Util.useSystemClock();
        }
        assertTrue(MixinAgent.failures().isEmpty(), MixinAgent.failures().toString());
    }

    /** Character and x of each quad of the text pass, drawn in opaque white after the shadow pass. */
    private static List<String> drawn(Game game) {
        return game.exec("draw <scroll width=20>Hello</scroll>x").stream().filter(q -> q.endsWith("#FFFFFFFF"))
                .map(q -> q.substring(0, q.indexOf(' ', 2))).toList();
    }
}
