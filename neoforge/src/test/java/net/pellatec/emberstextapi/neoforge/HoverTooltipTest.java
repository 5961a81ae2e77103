/*
 * Checks hover tooltips in a NeoForge game with alice joined before each test. Chat text answers
 * where the wave draws it, not where it would stand unmoved. Later hit regions cover earlier ones,
 * clips hide text, and a tooltip drawn by the screen suppresses the fallback. A paused HUD batch
 * survives one screen pass but not the next.
 */
package net.pellatec.emberstextapi.neoforge;

import java.util.List;

import net.pellatec.emberstextapi.client.TextHitRegions;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/** Hover tooltips on styled text through the NeoForge start, then the rules of {@link TextHitRegions}. */
class HoverTooltipTest extends GameTestBase {

    @BeforeEach
    void join() {
        start("join alice");
    }

    @Test
    void hoverOverDrawnChatTextShowsItsTooltipAndBesideItNone() {
        // The chat line's top is at 191; at 250 ms the wave draws the H 2 pixels lower, at 193 to 201.
        game.exec("time 250");
        game.exec("script test-classes/scripts/hover.js");
        // x 15 falls inside the line's text and gets the tip; x 100 lies past the text.
        assertEquals(List.of("A tip"), tooltip("hover 15 195"));
        assertEquals(List.of(), tooltip("hover 100 195"));
        // y 200 lies within 193 to 201, where the waved H is drawn, while 191 is its unmoved place
        // above that.
        assertEquals(List.of("A tip"), tooltip("hover 4 200"), "the waved glyph where it is drawn");
        assertEquals(List.of(), tooltip("hover 4 191"), "the waved glyph's unmoved place");
    }

    @Test
    void laterRegionsWinAndClipsHideText() {
        TipScreen.open(false);
        assertEquals(List.of("B"), tooltip("hover 2 4"));
        assertEquals(List.of("C"), tooltip("hover 2 24"));
        assertEquals(List.of(), tooltip("hover 8 24"), "the second glyph lies outside the clip");
    }

    @Test
    void beginScreenKeepsTheHudBatchAndClearsAnOlderOne() {
        // The batch is begun and paused, so the first screen pass keeps its region; the second
        // pass finds it older and clears it.
        TextHitRegions.beginHud();
        TipScreen.region(0, "hud");
        TextHitRegions.pause();
        TextHitRegions.beginScreen();
        TextHitRegions.endScreen();
        assertNotNull(TextHitRegions.at(5, 5));
        TextHitRegions.beginScreen();
        TextHitRegions.endScreen();
        assertNull(TextHitRegions.at(5, 5));
    }

    @Test
    void tooltipDrawnByTheScreenSuppressesTheFallback() {
        TipScreen.open(true);
        assertEquals(List.of("A"), tooltip("hover 2 4"));
    }

    private List<String> tooltip(String verb) {
        List<String> lines = game.exec(verb);
        // Keeps only the lines after the tooltip marker, which are the tooltip's text.
        return lines.subList(lines.indexOf("tooltip:") + 1, lines.size());
    }
}
