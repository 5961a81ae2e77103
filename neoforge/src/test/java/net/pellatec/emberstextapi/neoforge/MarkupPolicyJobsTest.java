/*
 * Checks the server's player-markup policy from start to command. A server config file is written
 * before start and two players join. Chat, the policy query and the reload command then run
 * through game.exec, and each returned line is prefixed with the name of the player who receives
 * it.
 */
package net.pellatec.emberstextapi.neoforge;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The markup policy through the NeoForge start: chat filtering and the command. */
class MarkupPolicyJobsTest extends GameTestBase {

    @Test
    void bobsChatIsFilteredAndTheCommandAnswers() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // PERMISSION mode with required op level 2, and the per-effect entry turns wave off.
        Files.writeString(dir.resolve("config/emberstextapi-server.toml"),
                "[playerMarkup]\nmode = \"PERMISSION\"\nrequiredOpLevel = 2\nperEffect = [\"wave=false\"]\n");
        // Alice joins with level 4 and bob with no level given, so bob's whole markup is stripped,
        // not only wave.
        start("join alice 4", "join bob");
        // Both players see the stripped text, but only the sender gets the notice.
        assertEquals(List.of("[alice] <bob> hi w r", "[bob] <bob> hi w r",
                "[bob] [EmbersTextAPI] Some markup in your message was not permitted."),
                game.exec("chat bob hi <wave>w</wave> <rainbow>r</rainbow>"));
        // Index 1 picks the line of the policy report that states whether markup is enabled for
        // bob.
        assertEquals("[alice]   markup enabled: false", game.exec("cmd alice emberstextapi policy bob").get(1));
        // Bob lacks the level for reload, so the parser answers as if the argument were wrong.
        assertEquals("[bob] Incorrect argument for command", game.exec("cmd bob emberstextapi reload").get(0));
        assertEquals(List.of("[alice] [EmbersTextAPI] Config reloaded."), game.exec("cmd alice emberstextapi reload"));
    }
}
