package net.pellatec.emberstextapi.neoforge;

import java.util.List;

import org.junit.jupiter.api.Test;
import standin.game.Game;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Effects on text that Emojiful draws through its own character renderer. */
class EmojifulDrawTest extends GameTestBase {
    private static final String TEXT = "draw <wave>Hey</wave> :smile: x";

    @Test
    void wavedGlyphsMatchTheVanillaPathAndTheEmojiIsDrawnOnce() {
        List<String> vanilla = draw(new Game("neoforge", dir));
        List<String> emojiful = draw(new Game("neoforge", dir, "emojiful"));
        // Both passes of the waved glyphs, shadow first.
        assertEquals(waved(vanilla), waved(emojiful));
        assertEquals(6, waved(emojiful).size());
        assertEquals(1, emojiful.stream().filter(line -> line.startsWith("quad ")).count(), emojiful.toString());
    }

    private static List<String> draw(Game game) {
        game.start();
        game.exec("time 250");
        return game.exec(TEXT);
    }

    private static List<String> waved(List<String> lines) {
        // H, e and y stand before x 20 on both passes; the emoji and x come after.
        return lines.stream().filter(line -> line.matches("[Hey] 1?\\d\\.00 .*")).toList();
    }
}
