// Stand-in for NeoForge's ServerChatEvent: posted on the game bus when a player sends a chat message.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** A player's chat message as typed; cancelling it keeps it from going out. */
public class ServerChatEvent extends Event implements ICancellableEvent {
    private final ServerPlayer player;
    private final String rawText;

    public ServerChatEvent(ServerPlayer player, String rawText) {
        this.player = player;
        this.rawText = rawText;
    }

    /** The player who sent the message. */
    public ServerPlayer getPlayer() { return player; }

    /** The message as the player typed it. */
    public String getRawText() { return rawText; }
}
