// Stand-in for Fabric API's ClientPlayNetworking: the client's receivers of custom payloads.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import standin.loader.PayloadWire;

/** Client-side networking of the play phase. */
public final class ClientPlayNetworking {
    private static final Context CONTEXT = new Context() { };

    private ClientPlayNetworking() {}

    /** Registers the receiver of a payload type for every connection the client makes. */
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                              PlayPayloadHandler<T> handler) {
        PayloadWire.receiver(type, payload -> handler.receive(payload, CONTEXT));
    }

    /** Handles one received payload. */
    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** Where a payload was received; the mod reads nothing from it. */
    public interface Context {
    }
}
