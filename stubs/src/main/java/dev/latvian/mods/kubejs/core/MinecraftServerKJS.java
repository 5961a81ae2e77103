// Stand-in for KubeJS's MinecraftServerKJS: what KubeJS adds to the server for scripts.
package dev.latvian.mods.kubejs.core;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The server as scripts see it: {@code Utils.server.getPlayer('alice')}. */
public interface MinecraftServerKJS {
    /** The online player of that name, or null. */
    default ServerPlayer getPlayer(String name) {
        return ((MinecraftServer) this).getPlayerList().getPlayerByName(name);
    }
}
