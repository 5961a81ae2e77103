// Stand-in for Fabric API's PayloadTypeRegistry: the codecs that custom payloads travel with.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import standin.loader.PayloadWire;

/** Registers payload types with their codecs, per direction of the play phase. */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry();

    private PayloadTypeRegistry() {}

    /** The registry of payloads the server sends to clients. */
    public static PayloadTypeRegistry playS2C() {
        return PLAY_S2C;
    }

    /** Registers a payload type and the codec it is written and read with. */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super FriendlyByteBuf, T> codec) {
        PayloadWire.codec(type, codec);
    }
}
