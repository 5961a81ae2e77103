// Stand-in for Fabric Loader's ModInitializer: a mod's "main" entry point.
package net.fabricmc.api;

/** Runs once when the game starts, on both sides. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
