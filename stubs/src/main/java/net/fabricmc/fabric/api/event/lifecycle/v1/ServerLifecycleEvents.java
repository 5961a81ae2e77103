// Stand-in for Fabric API's ServerLifecycleEvents: the server's start.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/** Events of the server's life. */
public final class ServerLifecycleEvents {
    /** The server is starting. */
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>(listeners -> server -> {
        for (ServerStarting l : listeners) l.onServerStarting(server);
    });

    private ServerLifecycleEvents() {}

    /** Called when a server starts. */
    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }
}
