/*
 * Checks that the NeoForge start writes the client and server TOML files with their defaults and
 * comments. It also checks that the reload verb reads edits back through ConfigManager, and that a
 * server file that fails to parse leaves the values at their defaults.
 */
package net.pellatec.emberstextapi.neoforge;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.pellatec.emberstextapi.config.ConfigManager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NeoForgeConfigTest extends GameTestBase {

    @Test
    void startWritesDefaultsAndReloadReadsEdits() throws Exception {
        start();
        Path client = dir.resolve("config/emberstextapi-client.toml");
        Path server = dir.resolve("config/emberstextapi-server.toml");
        // The written text is both checked and used as the base of the edits below, so each
        // replace target must match the default text exactly or the edit silently does nothing.
        String written = Files.readString(server);
        assertTrue(written.contains("mode = \"ALL\""), written);
        assertTrue(written.contains("# Tell a player in chat when their markup was stripped."), written);
        assertTrue(Files.readString(client).contains("maxNeonQuality = 3"));
        assertEquals("ALL", ConfigManager.server().markupMode());

        // An edited value is read back; a removed entry answers its default.
        Files.writeString(server, written.replace("mode = \"ALL\"", "mode = \"none\"")
                .replace("requiredOpLevel = 0", "requiredOpLevel = 3")
                .replace("notifyOnStrip = true", ""));
        Files.writeString(client, Files.readString(client)
                .replace("perCategory = []", "perCategory = [\"DISTORTION=false\"]"));
        game.exec("reload");
        // The edited value is the lowercase none, and it comes back upper-cased as NONE.
        assertEquals("NONE", ConfigManager.server().markupMode());
        assertEquals(3, ConfigManager.server().requiredOpLevel());
        // The notifyOnStrip line was deleted from the file, so it reads as its default, true.
        assertTrue(ConfigManager.server().notifyOnStrip());
        // The category written as DISTORTION is read back as the lowercase key distortion.
        assertEquals(Map.of("distortion", false), ConfigManager.client().perCategory());
    }

    @Test
    void unreadableFileAnswersDefaults() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The header is missing its closing bracket, so the file cannot be parsed and its NONE is
        // never applied.
        Files.writeString(dir.resolve("config/emberstextapi-server.toml"), "[playerMarkup\nmode = \"NONE\"");
        start();
        assertEquals("ALL", ConfigManager.server().markupMode());
        // The client side is checked too, and it also answers its default.
        assertFalse(ConfigManager.client().reduceMotion());
    }
}
