// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server end of a player's connection.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/**
 * The server end of one player's connection; loader join events hand it to listeners.
 */
public class ServerGamePacketListenerImpl {

    /** The player this connection belongs to. */
    public final ServerPlayer player;

    /** Creates the connection of a player. */
    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}
