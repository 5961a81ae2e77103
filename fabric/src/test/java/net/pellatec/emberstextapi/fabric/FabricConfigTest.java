/*
 * Checks the Fabric config files across two starts in one folder. The first start writes both
 * files with their defaults. A second start reads an edited mode back and answers defaults for a
 * removed entry.
 */
package net.pellatec.emberstextapi.fabric;

import java.nio.file.Files;
import java.nio.file.Path;

import net.pellatec.emberstextapi.config.ConfigManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.game.Game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FabricConfigTest {

    @Test
    void startWritesDefaultsAndRestartReadsEdits(@TempDir Path dir) throws Exception {
        // The folder is fresh, so this start finds no config and writes both files.
        new Game("fabric", dir).start();
        Path server = dir.resolve("config/emberstextapi-server.json");
        String written = Files.readString(server);
        assertTrue(written.contains("\"mode\": \"ALL\""), written);
        assertTrue(Files.readString(dir.resolve("config/emberstextapi-client.json")).contains("\"reduceMotion\": false"));

        // An edited value is read back at the next start; a removed entry answers its default.
        Files.writeString(server, written.replace("\"mode\": \"ALL\"", "\"mode\": \"PERMISSION\"")
                .replace("\"surfaceChat\": true,", ""));
        // A new game in the same folder reads the edited file, and ConfigManager is checked only
        // after this second start.
        new Game("fabric", dir).start();
        assertEquals("PERMISSION", ConfigManager.server().markupMode());
        assertTrue(ConfigManager.server().surfaceChat());
        // apiMaxDuration was left untouched by the edit, so it must still answer 1200.
        assertEquals(1200, ConfigManager.server().apiMaxDuration());
    }
}
