// Stand-in for Fabric Loader's FabricLoader: the game's config folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;

/** What the loader knows about the running game; the stand-in loader sets the game folder. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return gameDir.resolve("config"); }

    /** Set by the stand-in loader before any entry point runs. */
    public void setGameDir(Path dir) { this.gameDir = dir; }
}
