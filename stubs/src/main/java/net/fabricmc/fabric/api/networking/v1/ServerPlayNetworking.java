// Stand-in for Fabric API's ServerPlayNetworking: sends custom payloads to a player.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import standin.loader.PayloadWire;

/** Server-side networking of the play phase. */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /** Sends a payload, whose type must be registered, to the player's client. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        PayloadWire.send(player, payload);
    }
}
