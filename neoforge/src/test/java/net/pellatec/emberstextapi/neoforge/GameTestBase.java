package net.pellatec.emberstextapi.neoforge;

import java.nio.file.Path;

import net.minecraft.util.Util;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import standin.game.Game;
import standin.mixin.MixinAgent;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A game on the NeoForge start in a fresh folder. After each test the clock runs free again and no
 * mixin may have failed to apply.
 */
abstract class GameTestBase {
    @TempDir
    Path dir;
    Game game;

    /** Starts the game in {@link #dir}, then runs {@code verbs}. */
    void start(String... verbs) {
        game = new Game("neoforge", dir);
        game.start();
        for (String verb : verbs) {
            game.exec(verb);
        }
    }

    @AfterEach
    void stop() {
        Util.useSystemClock();
        assertTrue(MixinAgent.failures().isEmpty(), MixinAgent.failures().toString());
    }
}
