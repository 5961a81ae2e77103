// Stand-in for KubeJS's UtilsWrapper: the global Utils of scripts, here only Utils.server.
package dev.latvian.mods.kubejs.plugin.builtin.wrapper;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** Helpers scripts reach as {@code Utils}. */
public final class UtilsWrapper {
    private UtilsWrapper() {
    }

    /** The running server ({@code Utils.server}), or null. */
    public static MinecraftServer getServer() {
        return ServerLifecycleHooks.getCurrentServer();
    }
}
