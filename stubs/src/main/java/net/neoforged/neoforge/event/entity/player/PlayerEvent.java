// Stand-in for NeoForge's PlayerEvent: game-bus events about a player, with PlayerLoggedInEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/** An event about one player; the stand-in's players are all server players. */
public abstract class PlayerEvent extends Event {
    private final ServerPlayer player;

    protected PlayerEvent(ServerPlayer player) {
        this.player = player;
    }

    /** The player the event is about. */
    public ServerPlayer getEntity() { return player; }

    /** A player has logged in to the server. */
    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(ServerPlayer player) {
            super(player);
        }
    }
}
