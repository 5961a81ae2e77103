/*
 * Runs anvil renames in a Fabric game. A markup name longer than fifty raw characters is accepted
 * by the rename box and by the server, and is drawn with its effects. A name with fifty-one
 * visible characters is refused.
 */
package net.pellatec.emberstextapi.fabric;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.game.Game;
import standin.mixin.MixinAgent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AnvilRenameTest {

    @Test
    void markupNamePastFiftyIsTakenAndDrawnWhileFiftyOneVisibleAreRefused(@TempDir Path dir) {
        Game game = new Game("fabric", dir);
        game.start();
        game.exec("join alice 4");
        // 75 characters, 43 of them visible.
        String name = "<rainbow><wave>Shiny</wave></rainbow> and a long tail of text to pass fifty";
        // Tags take 9 + 6 + 7 + 10 = 32 of the 75 raw characters, leaving 43 visible, under the
        // cap of fifty.
        List<String> out = game.exec("anvil minecraft:diamond " + name);
        assertEquals(List.of("box: " + name, "server named: " + name), out.subList(0, 2));
        // The shadow pass comes first; the text pass draws the 34 glyphs that are not spaces.
        List<String[]> glyphs = out.subList(36, out.size()).stream().map(line -> line.split(" ")).toList();
        assertEquals("Shinyandalongtailoftexttopassfifty", glyphs.stream().map(quad -> quad[0]).collect(Collectors.joining()));
        for (int i = 0; i < glyphs.size(); i++) {
            // Rainbow colours the five glyphs it wraps; the tail keeps the plain white.
            assertEquals(i >= 5, glyphs.get(i)[3].equals("#FFFFFFFF"), String.join(" ", glyphs.get(i)));
        }
        // The tags add raw length, but the fifty-one visible characters alone break the visible
        // cap, so the box stays empty and the server refuses the name.
        String tooLong = "<wave>" + "a".repeat(51) + "</wave>";
        assertEquals(List.of("box: ", "server refused: " + tooLong), game.exec("anvil minecraft:diamond " + tooLong));
        // Fails if any mixin failed to apply during the run.
        assertTrue(MixinAgent.failures().isEmpty(), MixinAgent.failures().toString());
    }
}
