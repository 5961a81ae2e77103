// Stand-in for Fabric Loader's ClientModInitializer: a mod's "client" entry point.
package net.fabricmc.api;

/** Runs once when the client starts, after every main entry point. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
