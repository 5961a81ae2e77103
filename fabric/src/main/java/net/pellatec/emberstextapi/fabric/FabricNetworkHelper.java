/*
 * Connects the shared payloads to Fabric networking. Both server-to-client payload types are
 * registered with their stream codecs in the main start. The client start then registers a global
 * receiver for each type, which hands all work to the payload's own handle method. The send method
 * passes a payload to one player for the platform-neutral NetworkHelper. The client start runs
 * after the main start, so the types exist before their receivers are added.
 */
package net.pellatec.emberstextapi.fabric;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.pellatec.emberstextapi.network.MarkupPolicyPayload;
import net.pellatec.emberstextapi.network.MessagePayload;
import net.pellatec.emberstextapi.platform.NetworkHelper;

/** Fabric implementation of {@link NetworkHelper}. */
public final class FabricNetworkHelper implements NetworkHelper {
    /** Registers the payload types; the Fabric start calls it. */
    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(MarkupPolicyPayload.TYPE, MarkupPolicyPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(MessagePayload.TYPE, MessagePayload.STREAM_CODEC);
    }

    /** Registers the client's receivers; the Fabric client start calls it. */
    public static void registerClientReceivers() {
        // The networking context is not used; each payload handles itself.
        ClientPlayNetworking.registerGlobalReceiver(MarkupPolicyPayload.TYPE, (payload, context) -> payload.handle());
        ClientPlayNetworking.registerGlobalReceiver(MessagePayload.TYPE, (payload, context) -> payload.handle());
    }

    @Override
    public void send(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }
}
