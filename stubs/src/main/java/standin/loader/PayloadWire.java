// Part of the stand-in host: the wire that both stand-in loaders' networking sends server-to-client payloads over.
package standin.loader;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Carries payloads from the server to the clients. Each payload is encoded with its type's codec
 * into a buffer and decoded from it, as a connection does; the decoded copy reaches the client's
 * receiver only when it goes to the local player, as no other player's client runs here.
 */
public final class PayloadWire {
    private static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super FriendlyByteBuf, ?>> CODECS = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Consumer<?>> RECEIVERS = new HashMap<>();

    private PayloadWire() {}

    /** Forgets every codec and receiver: each launch registers its own, as a new game process would. */
    public static void clear() {
        CODECS.clear();
        RECEIVERS.clear();
    }

    /** Registers the codec a payload type travels with. */
    public static <T extends CustomPacketPayload> void codec(CustomPacketPayload.Type<T> type,
                                                             StreamCodec<? super FriendlyByteBuf, T> codec) {
        CODECS.put(type, codec);
    }

    /** Registers what the local client does with a received payload of a type. */
    public static <T extends CustomPacketPayload> void receiver(CustomPacketPayload.Type<T> type, Consumer<T> receiver) {
        RECEIVERS.put(type, receiver);
    }

    /**
     * Sends a payload to a player's client; fails when no codec is registered for its type or
     * decoding leaves bytes unread.
     */
    @SuppressWarnings("unchecked")
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        StreamCodec<FriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<FriendlyByteBuf, CustomPacketPayload>) CODECS.get(payload.type());
        if (codec == null) throw new IllegalArgumentException("Unregistered payload type " + payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        CustomPacketPayload received = codec.decode(buf);
        // The game rejects a packet whose reader leaves bytes behind, as its codec sides disagree.
        if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left after " + payload.type().id());
        Consumer<CustomPacketPayload> receiver = (Consumer<CustomPacketPayload>) RECEIVERS.get(payload.type());
        if (receiver != null && player == player.server.getPlayerList().getLocalPlayer()) receiver.accept(received);
    }
}
