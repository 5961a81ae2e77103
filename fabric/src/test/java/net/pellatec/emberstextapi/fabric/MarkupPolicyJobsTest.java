/*
 * Drives a Fabric game with two players, alice at op level 4 and bob at 0. It checks three uses of
 * the markup policy: chat filtering under each mode, the policy the local client holds after
 * joining and after a reload, and the policy and reload subcommands. Each check rewrites the
 * server config on disk and reloads it as alice, so it sees the file written just before it. After
 * each test, no mixin may have failed to apply.
 */
package net.pellatec.emberstextapi.fabric;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.pellatec.emberstextapi.config.markup.MarkupPolicy;
import net.pellatec.emberstextapi.config.markup.ServerPolicy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.game.Game;
import standin.mixin.MixinAgent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The jobs of the markup policy through the Fabric start: chat filtering, the policy sync, the command. */
class MarkupPolicyJobsTest {
    /**
     * The single line alice receives when a reload succeeds.
     */
    private static final String RELOADED = "[alice] [EmbersTextAPI] Config reloaded.";
    /**
     * Goes only to the sender, and only when markup was stripped and notifyOnStrip is not false.
     */
    private static final String NOTICE = "[bob] [EmbersTextAPI] Some markup in your message was not permitted.";

    @TempDir
    Path dir;
    private Game game;

    /** Starts the game with {@code mode} in the server config; alice (op 4, the local player) and bob (op 0) join. */
    private void start(String mode) throws IOException {
        // Created first because the config write goes straight into this folder and would fail
        // without it.
        Files.createDirectories(dir.resolve("config"));
        config("\"mode\": \"" + mode + "\"");
        game = new Game("fabric", dir);
        game.start();
        game.exec("join alice 4");
        game.exec("join bob");
    }

    /** Writes the server config with {@code playerMarkup}'s entries; the start or a reload reads it. */
    private void config(String playerMarkup) throws IOException {
        // A requiredOpLevel of 2 sits between bob's 0 and alice's 4, so PERMISSION mode grants
        // markup to alice only.
        Files.writeString(dir.resolve("config/emberstextapi-server.json"),
                "{\"playerMarkup\": {\"requiredOpLevel\": 2, " + playerMarkup + "}}");
    }

    /**
     * Writes the config, reloads it as alice and checks the reload succeeded, then returns every
     * line produced when bob chats a rainbow around a wave.
     */
    private List<String> chatAndReload(String playerMarkup) throws IOException {
        config(playerMarkup);
        assertEquals(List.of(RELOADED), game.exec("cmd alice /emberstextapi reload"));
        return game.exec("chat bob <rainbow><wave>hi</wave></rainbow>");
    }

    @AfterEach
    void mixinsApplied() {
        assertTrue(MixinAgent.failures().isEmpty(), MixinAgent.failures().toString());
    }

    @Test
    void chatMarkupIsFilteredByTheMode() throws IOException {
        start("ALL");
        String markup = "<bob> <rainbow><wave>hi</wave></rainbow>";
        // Under ALL nothing is stripped, so both players see the tags as sent and bob gets no
        // notice.
        assertEquals(List.of("[alice] " + markup, "[bob] " + markup), game.exec("chat bob <rainbow><wave>hi</wave></rainbow>"));
        // NONE strips every tag, leaving the bare text and a notice for bob.
        assertEquals(List.of("[alice] <bob> hi", "[bob] <bob> hi", NOTICE), chatAndReload("\"mode\": \"NONE\""));
        // With notifyOnStrip false the text is still stripped, but the notice is dropped.
        assertEquals(List.of("[alice] <bob> hi", "[bob] <bob> hi"), chatAndReload("\"mode\": \"NONE\", \"notifyOnStrip\": false"));
        // A per-effect entry that turns rainbow off removes only that tag, and the wave survives.
        assertEquals(List.of("[alice] <bob> <wave>hi</wave>", "[bob] <bob> <wave>hi</wave>", NOTICE),
                chatAndReload("\"mode\": \"ALL\", \"perEffect\": [\"rainbow=false\"]"));
        // In PERMISSION mode bob, below level 2, loses all markup, while alice's own chat keeps
        // hers.
        assertEquals(List.of("[alice] <bob> hi", "[bob] <bob> hi", NOTICE), chatAndReload("\"mode\": \"PERMISSION\""));
        assertEquals(List.of("[alice] <alice> <wave>mine</wave>", "[bob] <alice> <wave>mine</wave>"),
                game.exec("chat alice <wave>mine</wave>"));
    }

    @Test
    void theLocalClientHoldsThePolicySentAtJoinAndAfterReload() throws IOException {
        // The opposite of what alice's join brings, so the first check sees a policy that arrived.
        ServerPolicy.set(MarkupPolicy.disabled());
        start("PERMISSION");
        // alice's op level passes the bypass; bob's disabled policy goes to his client, not this one.
        assertTrue(ServerPolicy.get().allowAllEffects());
        // Only a policy sent to the local client on reload can make markupEnabled false below.
        config("\"mode\": \"NONE\"");
        game.exec("cmd alice /emberstextapi reload");
        assertFalse(ServerPolicy.get().markupEnabled());
    }

    @Test
    void policyCommandReportsAndReloadNeedsOpLevelTwo() throws IOException {
        start("PERMISSION");
        // bob is below the required level, so his policy shows markup disabled with no effects and
        // no surfaces.
        assertEquals(List.of("[bob] [EmbersTextAPI] Markup policy for bob:", "[bob]   markup enabled: false",
                "[bob]   all effects: false", "[bob]   allowed effects: []", "[bob]   surfaces: []"),
                game.exec("cmd bob /emberstextapi policy"));
        // An op can name another player; the line at index 1 is that player's enabled flag.
        assertEquals("[alice]   markup enabled: false", game.exec("cmd alice /emberstextapi policy bob").get(1));
        // alice passes the bypass, so her policy lists every surface.
        assertEquals("[alice]   surfaces: [CHAT, ANVIL, SIGN, BOOK, OTHER]", game.exec("cmd alice /emberstextapi policy").get(4));
        // bob may not name another player, and the command answers with the argument error that
        // points at the name.
        assertEquals(List.of("[bob] Incorrect argument for command", "[bob] ...pi policy alice<--[HERE]"),
                game.exec("cmd bob /emberstextapi policy alice"));
        config("\"mode\": \"ALL\"");
        // bob cannot reload, so his policy stays as PERMISSION mode left it until alice reloads.
        assertEquals("[bob] Incorrect argument for command", game.exec("cmd bob /emberstextapi reload").get(0));
        assertEquals("[bob]   markup enabled: false", game.exec("cmd bob /emberstextapi policy").get(1));
        assertEquals(List.of(RELOADED), game.exec("cmd alice /emberstextapi reload"));
        // After alice's reload, ALL mode enables markup for bob as well.
        assertEquals("[bob]   markup enabled: true", game.exec("cmd bob /emberstextapi policy").get(1));
    }
}
