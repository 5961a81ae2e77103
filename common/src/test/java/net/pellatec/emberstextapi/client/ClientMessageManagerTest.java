/*
 * Drives ClientMessageManager only through its static calls and watches it only by rendering at a
 * chosen millisecond. quads sets the clock, renders into a recording buffer and keeps one list of
 * quads for each flush, and the tests read each list as one message. Each test starts from a reset
 * manager at time 0. Afterwards the config returns to the schema defaults and the clock to system
 * time, so neither the static state nor the caps carry into the next test. The expectations use 50
 * ms a tick, so a 20-tick message ends at 1000 ms.
 */
package net.pellatec.emberstextapi.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;
import net.pellatec.emberstextapi.config.ConfigBackend;
import net.pellatec.emberstextapi.config.ConfigEntry;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.config.ConfigSchema;
import net.pellatec.emberstextapi.config.ConfigSide;
import net.pellatec.emberstextapi.config.ConfigValues;
import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.render.QuadPrinter;
import standin.render.RecordedQuad;
import standin.render.RecordingBufferSource;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The client message rules: timing, the client caps, queue order and HUD replacement. */
class ClientMessageManagerTest {

    @BeforeEach
    void start() {
        // Empties the manager's static messages, queues and HUD elements so nothing from an
        // earlier test is drawn.
        ClientMessageManager.reset();
        // Pins the clock at 0, so a message shown now starts at 0 and the millis passed to shown
        // are times since its arrival.
        Util.setMillis(0);
    }

    @AfterEach
    void restore() {
        // An empty map loads pure schema defaults, which undoes the caps and the disabled switch
        // set in clientCapsApplyAsMessagesArrive.
        config(Map.of());
        Util.useSystemClock();
    }

    @Test
    void messageFadesInAndEndsAfterItsDuration() {
        // A 10-tick fade is 500 ms, and a 20-tick duration ends at 1000 ms.
        ClientMessageManager.show(ImmersiveMessage.fromMarkup(20, "<fadein ticks=10>A</fadein>"));
        // At 0 ms the text is fully transparent, so the message still flushes once but records no
        // quads.
        assertEquals(List.of(List.of()), quads(0), "fully faded out, so drawn as nothing");
        // 250 ms is 5 ticks, half of the fade.
        List<RecordedQuad> half = quads(250).get(0);
        // The glyph is the second recorded quad of this message, and its label shows the tag was
        // stripped rather than drawn.
        assertEquals("A", QuadPrinter.label(half.get(1)), "the fadein tag left the text");
        // Alpha is the top byte of the ARGB colour: 0x80 is 128, about half of 255.
        assertEquals(0x80, half.get(1).topLeft().argb() >>> 24, "5 of 10 ticks in, half alpha");
        // 999 ms is still inside the 20 ticks, and 1000 ms is exactly their end, so the message is
        // gone there.
        assertEquals(List.of("A"), shown(999));
        assertEquals(List.of(), shown(1000));
    }

    @Test
    void slamPlaysItsSoundOnLandingAtHalfABounce() {
        // With these parameters the slam lands at 500 ms, the time the checks below expect.
        ClientMessageManager.show(ImmersiveMessage.fromMarkup(20, "<slam bounces=0.5 duration=0.5 sound=thud>A"));
        // Drains any sound recorded before rendering, so the next check sees only sounds that
        // rendering played.
        Minecraft.getInstance().getSoundManager().takePlayed();
        // At 400 ms the slam has not landed, so no sound may have played yet.
        quads(400);
        assertEquals(List.of(), Minecraft.getInstance().getSoundManager().takePlayed());
        quads(500);
        // The thud sound name resolves to this sound event.
        assertEquals("minecraft:block.wood.fall",
                Minecraft.getInstance().getSoundManager().takePlayed().get(0).getIdentifier().toString());
    }

    @Test
    void clientCapsApplyAsMessagesArrive() {
        // A cap of 2 active messages and 10 ticks at most, which is 500 ms.
        config(Map.of("messages.maxActiveMessages", 2, "messages.maxMessageDuration", 10));
        // C arrives while two messages are active and is dropped, not held back.
        for (String text : List.of("A", "B", "C")) ClientMessageManager.show(message(100, text));
        assertEquals(List.of("A", "B"), shown(0));
        // Both messages asked for 100 ticks, but the 10-tick cap ends them at 500 ms.
        assertEquals(List.of(), shown(500), "cut to 10 ticks");

        // Every other key returns to its default here, so the active and duration caps from above
        // no longer apply.
        config(Map.of("messages.maxQueueSize", 1));
        // The clock still reads 500, so A starts at 500 and ends at 1000. With one waiting step
        // allowed, B waits and C is dropped.
        ClientMessageManager.queue("q", List.of(List.of(message(10, "A")), List.of(message(10, "B")),
                List.of(message(10, "C"))));
        assertEquals(List.of("A"), shown(600));
        // B started when A ended at 1000 and runs until 1500.
        assertEquals(List.of("B"), shown(1000));
        assertEquals(List.of(), shown(1500), "the third step was over the cap of waiting steps");

        // With immersive messages switched off, a shown message never reaches the screen.
        config(Map.of("messages.immersiveMessagesEnabled", false));
        ClientMessageManager.show(message(10, "A"));
        assertEquals(List.of(), shown(1500));
    }

    @Test
    void queueStepsFollowEachOther() {
        // A runs 0 to 1000. The next step holds B for 10 ticks and C for 20, both starting at
        // 1000, so B ends at 1500 and C at 2000.
        ClientMessageManager.queue("intro", List.of(List.of(message(20, "A")),
                List.of(message(10, "B"), message(20, "C")), List.of(message(20, "D"))));
        assertEquals(List.of("A"), shown(999));
        assertEquals(List.of("B", "C"), shown(1499));
        // The frame at 1499 was the first to see A finished, yet B is gone at 1500, so the step is
        // timed from A's end at 1000.
        assertEquals(List.of("C"), shown(1500), "the step began when A ended, not at the frame that saw it");

        // Drops the waiting step D but not the step already on screen.
        ClientMessageManager.clearQueue("intro");
        assertEquals(List.of("C"), shown(1999), "clear leaves the step on screen");
        // C ends at 2000, and nothing follows it because D was cleared.
        assertEquals(List.of(), shown(2000));

        // The clock reads 2000, so E starts at once.
        ClientMessageManager.queue("intro", List.of(List.of(message(20, "E")), List.of(message(20, "F"))));
        // E leaves the screen at once, while F stays queued on the channel.
        ClientMessageManager.stopQueue("intro");
        assertEquals(List.of(), shown(2100), "stop takes the step off at once");
        // G is queued behind F on the stopped channel.
        ClientMessageManager.queue("intro", List.of(List.of(message(20, "G"))));
        assertEquals(List.of("F"), shown(3000), "the stopped channel kept its steps");
        assertEquals(List.of("G"), shown(4000));
    }

    @Test
    void hudElementIsReplacedInPlaceAndStaysUntilClosed() {
        // HUD elements are keyed by id. Their 10 ticks do not end them, which is why they are
        // still drawn at 5000 ms.
        ClientMessageManager.update("boss", message(10, "A"));
        ClientMessageManager.update("bar", message(10, "B"));
        // A second update for boss replaces A in boss's first place, so C is drawn ahead of B.
        ClientMessageManager.update("boss", message(10, "C"));
        assertEquals(List.of("C", "B"), shown(5000));
        // Removes only the boss element.
        ClientMessageManager.close("boss");
        assertEquals(List.of("B"), shown(5000));
        ClientMessageManager.closeAll();
        assertEquals(List.of(), shown(5000));
    }

    private static ImmersiveMessage message(int ticks, String text) {
        return ImmersiveMessage.builder(ticks, text);
    }

    /** The first character of each message drawn at {@code millis}. */
    private static List<String> shown(long millis) {
        // Reads the first quad of each message, which assumes every flushed message recorded at
        // least one quad and that this quad carries its first character.
        return quads(millis).stream().map(quads -> QuadPrinter.label(quads.get(0))).toList();
    }

    /** The quads of each message drawn at {@code millis}, one list a message. */
    private static List<List<RecordedQuad>> quads(long millis) {
        // Set before rendering, so the manager measures every message against this time.
        Util.setMillis(millis);
        RecordingBufferSource buffers = new RecordingBufferSource();
        List<List<RecordedQuad>> messages = new ArrayList<>();
        // Overriding flush splits the recorded quads at each flush boundary, giving one list for
        // each message.
        ClientMessageManager.render(new GuiGraphicsExtractor(Minecraft.getInstance(), buffers) {
            @Override
            public void flush() {
                messages.add(buffers.quads());
                // Clearing the buffer makes the next message's list start empty.
                buffers.clear();
            }
        });
        return messages;
    }

    /** Reads the client config as the schema's defaults with {@code values} over them. */
    private static void config(Map<String, Object> values) {
        // A backend whose register and reload hooks do nothing and whose load builds the values in
        // memory.
        ConfigManager.init(new ConfigBackend() {
            @Override
            public void register(ConfigSide side) {
            }

            @Override
            public ConfigValues load(ConfigSide side) {
                Map<String, Object> all = new HashMap<>();
                // Defaults go in first and the given values overwrite them, so any key not passed
                // here falls back to its default.
                for (ConfigEntry entry : ConfigSchema.entries(side)) all.put(entry.key(), entry.defaultValue());
                all.putAll(values);
                return new ConfigValues(all);
            }

            @Override
            public void onReload(Runnable callback) {
            }
        });
    }
}
