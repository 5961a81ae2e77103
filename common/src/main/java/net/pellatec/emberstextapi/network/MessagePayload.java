package net.pellatec.emberstextapi.network;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.pellatec.emberstextapi.client.ClientMessageManager;
import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;

/**
 * One operation on the client's immersive messages: its kind, the HUD id or queue channel it
 * applies to ({@code ""} when none), and the messages it carries as steps (a one-message
 * operation carries one step of one message).
 */
public record MessagePayload(Kind kind, String key, List<List<ImmersiveMessage>> steps) implements CustomPacketPayload {
    public static final Type<MessagePayload> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("emberstextapi", "message"));
    public static final StreamCodec<FriendlyByteBuf, MessagePayload> STREAM_CODEC = StreamCodec.of(
        (buf, payload) -> {
            buf.writeEnum(payload.kind());
            buf.writeUtf(payload.key());
            buf.writeCollection(payload.steps(), (b, step) -> b.writeCollection(step, (b2, message) -> message.encode(b2)));
        },
        buf -> new MessagePayload(buf.readEnum(Kind.class), buf.readUtf(),
            buf.readList(b -> b.readList(ImmersiveMessage::decode))));

    /** The operations of {@link ClientMessageManager}. */
    public enum Kind { SHOW, UPDATE, CLOSE, CLOSE_ALL, QUEUE, CLEAR_QUEUE, CLEAR_ALL_QUEUES, STOP_QUEUE, STOP_ALL_QUEUES }

    /** An operation on {@code key} carrying no message or one. */
    public static MessagePayload of(Kind kind, String key, ImmersiveMessage... message) {
        return new MessagePayload(kind, key, message.length == 0 ? List.of() : List.of(List.of(message)));
    }

    @Override
    public Type<MessagePayload> type() {
        return TYPE;
    }

    /** Client side: hands the operation to the client's message manager. */
    public void handle() {
        switch (kind) {
            case SHOW -> ClientMessageManager.show(steps.get(0).get(0));
            case UPDATE -> ClientMessageManager.update(key, steps.get(0).get(0));
            case CLOSE -> ClientMessageManager.close(key);
            case CLOSE_ALL -> ClientMessageManager.closeAll();
            case QUEUE -> ClientMessageManager.queue(key, steps);
            case CLEAR_QUEUE -> ClientMessageManager.clearQueue(key);
            case CLEAR_ALL_QUEUES -> ClientMessageManager.clearAllQueues();
            case STOP_QUEUE -> ClientMessageManager.stopQueue(key);
            case STOP_ALL_QUEUES -> ClientMessageManager.stopAllQueues();
        }
    }
}
