// Stand-in for NeoForge's PacketDistributor: sends payloads to clients.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import standin.loader.PayloadWire;

/** Sends payloads from the server. */
public final class PacketDistributor {
    private PacketDistributor() {}

    /** Sends a payload, whose type must be registered, to the player's client. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadWire.send(player, payload);
    }
}
