/*
 * Drives the quest editor and the effect composer through scripted verbs. Text is set in a quest
 * and a range is selected, and the ETA toolbar button opens the composer on that selection. Picks
 * made there are inserted as markup in place of the selection. compose wraps the picks in the
 * fixed open, insert and accept sequence, run gathers every verb's output, and the result is read
 * from the "quest text: " line.
 */
package net.pellatec.emberstextapi.neoforge;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class QuestComposerTest extends GameTestBase {

    @Test
    void etaButtonInTheEditorToolbarOpensTheComposerOnTheSelection() {
        start("join alice 4");
        // select 6 11 covers "world" in "Hello world". The mouse at 262, 38 lies inside the ETA
        // button's box, x 253 to 279 and y 31 to 47, so the button is listed as hovered.
        List<String> editor = run("quest Hello world", "select 6 11", "mouse 262 38", "screen");
        assertTrue(editor.contains("    EmberEffectButton \"ETA\" 253 31 26 16 hovered"), editor.toString());
        assertTrue(editor.contains("tooltip: EmbersTextAPI effects"), editor.toString());
        // The composer's text box is expected to hold only the selected word.
        List<String> composer = run("button ETA", "screen");
        assertTrue(composer.contains("open: ComposerScreen"), composer.toString());
        assertTrue(composer.contains("  TextBox \"world\" 40 164 274 16"), composer.toString());
    }

    @Test
    void insertWritesTheComposedMarkupInPlaceOfTheSelection() {
        start("join alice 4");
        // The amplitude field is the first param row's text box; wave sits below the picker's fold.
        assertEquals("Hello <wave amplitude=4>world</wave>", compose("scroll 100 100 -10", "button wave",
                "click 289 38", "key backspace", "type 4"));
        // The expected nesting puts the font tag outermost and bold inside it.
        assertEquals("Hello <font name=\"cinzel\"><bold>world</bold></font>", compose("button Font",
                "button Default", "button Cinzel", "button Off"));
        assertEquals("Hello <dreamy>world</dreamy>", compose("button Presets", "button dreamy"));
        // Right-click removes bounce; circle's radius (at most 50) takes the typed 999 clamped.
        assertEquals("Hello <circle radius=50>world</circle>", compose("button bounce", "button + Add effect",
                "button circle", "button bounce right", "click 289 38", "key backspace", "type 999"));
        // Cancel leaves the composer without inserting, so after Accept the quest text stays as
        // typed.
        List<String> cancelled = run("quest Hello world", "select 6 11", "button ETA", "button + Add effect",
                "button bounce", "button Cancel", "button Accept");
        assertTrue(cancelled.contains("quest text: Hello world"), cancelled.toString());
    }

    /**
     * Opens the composer on "world" and presses + Add effect before the picks. Insert and Accept
     * come after them. orElseThrow fails the test when no quest text line is printed.
     */
    private String compose(String... picks) {
        List<String> lines = new ArrayList<>(List.of("quest Hello world", "select 6 11", "button ETA",
                "button + Add effect"));
        lines.addAll(List.of(picks));
        lines.addAll(List.of("button Insert", "button Accept"));
        // The prefix is cut off, leaving only the quest's text.
        return run(lines.toArray(String[]::new)).stream().filter(line -> line.startsWith("quest text: "))
                .findFirst().orElseThrow().substring("quest text: ".length());
    }

    /**
     * Each verb's output lines are appended in order, so a caller can search the whole run at
     * once.
     */
    private List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(game.exec(line));
        }
        return out;
    }
}
