package net.pellatec.emberstextapi.neoforge;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WaveDrawTest extends GameTestBase {

    @Test
    void drawnWaveLiftsTaggedGlyphsByTheFormula() {
        start();
        for (long millis : new long[] {250, 600}) {
            game.exec("time " + millis);
            // The text pass is drawn in opaque white, after the shadow pass.
            List<String[]> glyphs = game.exec("draw <wave>Hello</wave> world").stream()
                    .map(line -> line.split(" ")).filter(quad -> quad[3].equals("#FFFFFFFF")).toList();
            assertEquals(10, glyphs.size());
            for (int i = 0; i < glyphs.size(); i++) {
                // WaveEffect's defaults: amplitude 2, 1 cycle a second, 5 glyphs a wave.
                double phase = 2 * Math.PI * (millis / 1000.0 % 1.0) - i * 2 * Math.PI / 5;
                double lift = i < 5 ? 2 * Math.sin(phase) : 0;
                assertEquals(lift, Double.parseDouble(glyphs.get(i)[2]), 0.006, String.join(" ", glyphs.get(i)));
            }
        }
    }
}
