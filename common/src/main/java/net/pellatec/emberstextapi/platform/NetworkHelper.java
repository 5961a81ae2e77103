package net.pellatec.emberstextapi.platform;

import java.util.List;
import java.util.ServiceLoader;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.pellatec.emberstextapi.config.markup.MarkupPolicy;
import net.pellatec.emberstextapi.immersivemessages.api.ImmersiveMessage;
import net.pellatec.emberstextapi.network.ApiMessageCaps;
import net.pellatec.emberstextapi.network.MarkupPolicyPayload;
import net.pellatec.emberstextapi.network.MessagePayload;
import net.pellatec.emberstextapi.network.MessagePayload.Kind;

/**
 * Sends the mod's payloads from the server to a player's client, provided through
 * {@link ServiceLoader}. Each loader supplies the transport; the payloads, and the server's caps
 * on API messages, are the same on every loader.
 */
public interface NetworkHelper {
    /** Hands a registered payload to the loader's networking, bound for the player's client. */
    void send(ServerPlayer player, CustomPacketPayload payload);

    /** Sends the markup policy resolved for the player; the client keeps it. */
    default void sendMarkupPolicy(ServerPlayer player, MarkupPolicy policy) {
        send(player, new MarkupPolicyPayload(policy));
    }

    /** Shows a one-shot message for its duration. */
    default void sendMessage(ServerPlayer player, ImmersiveMessage message) {
        if (ApiMessageCaps.admit(player, null, message)) send(player, MessagePayload.of(Kind.SHOW, "", message));
    }

    /** Creates or replaces the player's HUD element {@code id}. */
    default void sendUpdateMessage(ServerPlayer player, String id, ImmersiveMessage message) {
        if (ApiMessageCaps.admit(player, id, message)) send(player, MessagePayload.of(Kind.UPDATE, id, message));
    }

    /** Removes the player's HUD element {@code id}. */
    default void sendCloseMessage(ServerPlayer player, String id) {
        ApiMessageCaps.closed(player, id);
        send(player, MessagePayload.of(Kind.CLOSE, id));
    }

    /** Removes every message the player is shown. */
    default void sendCloseAllMessages(ServerPlayer player) {
        ApiMessageCaps.closed(player, null);
        send(player, MessagePayload.of(Kind.CLOSE_ALL, ""));
    }

    /** Queues steps on the player's channel. */
    default void sendQueue(ServerPlayer player, String channel, List<List<ImmersiveMessage>> steps) {
        send(player, new MessagePayload(Kind.QUEUE, channel, ApiMessageCaps.capQueue(steps)));
    }

    /** Clears the player's queue on a channel. */
    default void sendClearQueue(ServerPlayer player, String channel) {
        send(player, MessagePayload.of(Kind.CLEAR_QUEUE, channel));
    }

    /** Clears every queue of the player. */
    default void sendClearAllQueues(ServerPlayer player) {
        send(player, MessagePayload.of(Kind.CLEAR_ALL_QUEUES, ""));
    }

    /** Stops the player's queue on a channel. */
    default void sendStopQueue(ServerPlayer player, String channel) {
        send(player, MessagePayload.of(Kind.STOP_QUEUE, channel));
    }

    /** Stops every queue of the player. */
    default void sendStopAllQueues(ServerPlayer player) {
        send(player, MessagePayload.of(Kind.STOP_ALL_QUEUES, ""));
    }

    static NetworkHelper getInstance() { return Holder.INSTANCE; }

    /** The ServiceLoader lookup runs on first use; each loader's module names its implementation. */
    final class Holder {
        static final NetworkHelper INSTANCE =
            ServiceLoader.load(NetworkHelper.class).findFirst()
                .orElseThrow(() -> new RuntimeException("No NetworkHelper implementation found"));
        private Holder() {}
    }
}
