// Stand-in for NeoForge's ServerLifecycleHooks: the server that is running, if any.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

/** Gives the running server; the stand-in game sets it when the server starts and stops. */
public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Set by the stand-in game. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
