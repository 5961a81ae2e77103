// Stand-in for NeoForge's PayloadRegistrar: registers payload types with their codecs and handlers.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import standin.loader.PayloadWire;

/** Registers the payloads of one network version. */
public class PayloadRegistrar {
    private static final IPayloadContext CONTEXT = new IPayloadContext() { };

    /** Registers a payload the server sends to clients; {@code handler} runs on the client. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PayloadWire.codec(type, codec);
        PayloadWire.receiver(type, payload -> handler.handle(payload, CONTEXT));
        return this;
    }
}
