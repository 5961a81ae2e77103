/*
 * Runs KubeJS script files against a started game where alice and bob have joined, and checks what
 * the HUD, chat and items draw. run sends verbs to game.exec and points "script x" at the copied
 * scripts folder. hud cuts the lines between "chat:" and "sounds:" from the HUD dump. texts folds
 * those quad lines into one string per message and skips shadow quads. The time verb sets the
 * clock that fades, waves, durations and queues are measured against.
 */
package net.pellatec.emberstextapi.neoforge;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.pellatec.emberstextapi.accessor.ETAStyle;
import net.pellatec.emberstextapi.immersivemessages.effects.Effect;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The jobs of the KubeJS binding: each runs script files through the NeoForge start. */
class ScriptJobsTest extends GameTestBase {

    @BeforeEach
    void join() {
        // Each test starts a fresh game, and the start writes the default config files that
        // serverCapsCutDurationEffectsAndActiveMessages edits.
        start("join alice", "join bob");
    }

    @Test
    void sentMessageFadesInWavesAndEndsAfterItsDuration() {
        // The message is sent at 1000, so its fade-in is measured from there.
        run("time 1000", "script send.js");
        // At the send time the alpha is still 0, so the message's entry has no characters.
        assertTrue(texts("time 1000").get(0).isEmpty(), "nothing shows at alpha 0");
        List<String> quarter = hud("time 1250");
        // A quarter of the way through the fade the alpha is 0x40, which is 0.25 × 255 rounded up
        // to 64. Only the white quads are checked, so shadow quads do not count.
        assertTrue(quarter.stream().filter(q -> q.endsWith("FFFFFF")).allMatch(q -> q.endsWith("#40FFFFFF")),
                quarter.toString());
        List<String> full = hud("time 2000");
        // At 2000 the fade is over and exactly two quads are fully opaque white.
        assertEquals(2, full.stream().filter(q -> q.endsWith("#FFFFFFFF")).count(), full.toString());
        // The same glyph's quad differs between 1500 and 2000 because the wave moves it.
        assertNotEquals(glyph(hud("time 1500"), "i"), glyph(full, "i"), "the wave moves the glyph");
        // By 6000 the message's duration has run out and nothing is left.
        assertEquals(List.of(), texts("time 6000"));
        run("script all.js");
        assertEquals(List.of("All"), texts("time 6000"));
    }

    @Test
    void serverCapsCutDurationEffectsAndActiveMessages() throws Exception {
        Path server = dir.resolve("config/emberstextapi-server.toml");
        // With only wave allowed the fade-in is dropped. The message sent at 1000 shows at 1999
        // and is gone at 2000, so the cap of 20 spans 1000 ms.
        Files.writeString(server, Files.readString(server).replace("maxDuration = 1200", "maxDuration = 20")
                .replace("maxActiveMessages = 10", "maxActiveMessages = 1")
                .replace("allowedEffects = []", "allowedEffects = [\"wave\"]"));
        // Without its fadein the message shows at full alpha at once; the second one finds no free place.
        run("reload", "time 1000", "script send.js", "script all.js");
        // Two fully opaque white quads show at once, with no fade.
        assertEquals(2, hud("time 1000").stream().filter(q -> q.endsWith("#FFFFFFFF")).count());
        assertEquals(List.of("Hi"), texts("time 1999"));
        assertEquals(List.of(), texts("time 2000"));
    }

    @Test
    void hudElementsAreReplacedByIdAndClosed() {
        // Each texts call lists the messages on screen after its script has run.
        assertEquals(List.of("BossA"), texts("script hud.js"));
        assertEquals(List.of("BossB", "T"), texts("script hud2.js"));
        assertEquals(List.of("T"), texts("script closeHud.js"));
        assertEquals(List.of(), texts("script closeAllMessages.js"));
    }

    @Test
    void queueStepsShowInOrderAndStopAndClearAsDocumented() {
        run("time 1000", "script queue.js");
        // Each row is a verb followed by the message texts expected after it. An empty row means
        // nothing is on screen.
        String[][] steps = {
            {"time 1500", "One"}, {"time 2500", "Two", "Three"}, {"time 3500", "Two"}, {"time 4500"},
            // Stopping takes the step off the screen and keeps the waiting ones for the next queue.
            {"script queue.js", "One"}, {"script stopQueue.js"}, {"script queue2.js", "Two", "Three"},
            {"time 7000", "Four"}, {"time 8000"},
            // Clearing drops the waiting steps and lets the step on screen play out.
            {"script queue.js", "One"}, {"script clearQueue.js", "One"}, {"time 9000"},
            {"script queue.js", "One"}, {"script stopAllQueues.js"}, {"script clearAllQueues.js"},
            {"script queue2.js", "Four"},
        };
        for (String[] step : steps) {
            // subList(1, ...) drops the verb. The verb is also the failure message, so it names
            // the failing step.
            assertEquals(List.of(step).subList(1, step.length), texts(step[0]), step[0]);
        }
    }

    @Test
    void styledTextDrawsInTheChatWithItsEffectsAndScrollSharesOneSpan() {
        run("time 300", "script styled.js");
        // The HUD lines are copied before the next verb runs.
        List<String> chat = new ArrayList<>(game.exec("hud"));
        // The same markup drawn bare gives the reference quads to compare against.
        List<String> drawn = game.exec("draw <wave><rainbow>Hi");
        // Three chat lines: the first stands 3 lines above the chat's bottom, 40 px above the screen's.
        for (int i = 0; i < drawn.size(); i++) {
            String[] want = drawn.get(i).split(" ");
            // i + 1 skips the first line of the HUD dump.
            String[] got = chat.get(i + 1).split(" ");
            // The character and the colour must match exactly.
            assertEquals(want[0] + " " + want[3], got[0] + " " + got[3]);
            // In the chat, x lies 2 px further right.
            assertEquals(Float.parseFloat(want[1]) + 2, Float.parseFloat(got[1]), 0.01);
            // y moves by 240 − 40 − 27 = 173 px.
            assertEquals(Float.parseFloat(want[2]) + 240 - 40 - 3 * 9, Float.parseFloat(got[2]), 0.01);
        }
        // The components are read from the server side, so the checks see the styles as sent.
        List<Component> log = game.server().getPlayerList().getPlayerByName("alice").getChatLog();
        assertEquals(List.of("wave"), effects(log.get(1)));
        List<Component> scroll = log.get(2).getSiblings();
        // The scrolled text arrives as three siblings. All of them share the first one's span
        // object and carry indices 0, 1 and 2.
        assertEquals(3, scroll.size());
        for (int i = 0; i < 3; i++) {
            ETAStyle style = (ETAStyle) scroll.get(i).getStyle();
            assertSame(((ETAStyle) scroll.get(0).getStyle()).emberstextapi$getScrollSpan(),
                    style.emberstextapi$getScrollSpan());
            assertEquals(i, style.emberstextapi$getScrollIndex());
        }
    }

    @Test
    void effectsListsEveryRegisteredEffectSorted() {
        // A sorted copy in natural order is compared with the script's printout.
        List<String> names = new ArrayList<>(EffectRegistry.registeredNames());
        names.sort(null);
        // The list is expected on the second output line.
        assertEquals(List.of("[alice] " + names), game.exec("script " + script("effects.js")).subList(1, 2));
    }

    @Test
    void itemNamesTakeTheirRulesUnlessCustomNamed() {
        game.exec("time 300");
        game.exec("script " + script("itemNames.js"));
        // Each item name must draw exactly as its markup drawn bare does.
        assertEquals(game.exec("draw <rainbow><bold>Diamond"), game.exec("item minecraft:diamond"));
        assertEquals(game.exec("draw <wave><bold>Iron Ingot"), game.exec("item minecraft:iron_ingot"));
        assertEquals(game.exec("draw <wave><bold>Diamond Sword"), game.exec("item minecraft:diamond_sword"));
        assertEquals(game.exec("draw <bold>Stick"), game.exec("item minecraft:stick"));
        // A custom name, here Gem, takes no rule.
        assertEquals(game.exec("draw Gem"), game.exec("item minecraft:diamond Gem"));
        game.exec("script " + script("clearItemNames.js"));
        // After the rules are cleared, the name draws plain.
        assertEquals(game.exec("draw Diamond"), game.exec("item minecraft:diamond"));
    }

    @Test
    void clientScriptAddsTooltipLinesWithTheClientsKeyState() {
        assertEquals(List.of("Diamond"), game.exec("tooltip minecraft:diamond"));
        game.exec("clientscript " + script("tooltip.js"));
        // Shift and advanced tooltips are set on the client before the tooltip is asked for.
        game.exec("keys shift advanced");
        try {
            assertEquals(List.of("Diamond", "shift=true ctrl=false alt=false advanced=true"),
                    game.exec("tooltip minecraft:diamond"));
        } finally {
            // Runs even when the assertion fails, to reset the key state set above.
            game.exec("keys");
        }
    }

    private static String script(String name) {
        // Tests run in the module's target folder, where the resources are copied.
        return "test-classes/scripts/" + name;
    }

    private void run(String... verbs) {
        for (String verb : verbs) {
            // substring(7) cuts the "script " prefix, which is seven characters long.
            game.exec(verb.startsWith("script ") ? "script " + script(verb.substring(7)) : verb);
        }
    }

    /** Runs a verb, then the quads of every message the HUD draws. */
    private List<String> hud(String verb) {
        run(verb);
        List<String> lines = game.exec("hud");
        // Keeps only the lines between the "chat:" and "sounds:" markers.
        return lines.subList(lines.indexOf("chat:") + 1, lines.indexOf("sounds:"));
    }

    /** Runs a verb, then per message the characters of its quads, less the shadows (white dimmed to 3F3F3F). */
    private List<String> texts(String verb) {
        List<String> out = new ArrayList<>();
        for (String line : hud(verb)) {
            // A "message #" line opens a new entry. Each later quad not in the shadow colour adds
            // its first character to that entry, and quads before the first header are ignored.
            if (line.startsWith("message #")) out.add("");
            else if (!out.isEmpty() && !line.endsWith("3F3F3F")) out.addLast(out.removeLast() + line.charAt(0));
        }
        return out;
    }

    private static String glyph(List<String> quads, String c) {
        // Picks the first full-colour quad of character c. orElseThrow fails the test when there
        // is none.
        return quads.stream().filter(q -> q.startsWith(c + " ") && q.endsWith("FFFFFF")).findFirst().orElseThrow();
    }

    private static List<String> effects(Component component) {
        // Lists the names of the effects held on the component's own style, not on its siblings.
        return ((ETAStyle) component.getStyle()).emberstextapi$getEffects().stream().map(Effect::getName).toList();
    }
}
