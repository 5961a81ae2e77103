// Stand-in for NeoForge's FMLPaths: the game's config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** The folders of the running game; the stand-in loader sets the game folder they lie in. */
public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDir = Path.of(".");
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() { return gameDir.resolve(relative); }

    /** Set by the stand-in loader before any mod is constructed. */
    public static void setGameDir(Path dir) { gameDir = dir; }
}
