// Stand-in for Fabric API's ServerMessageEvents: lets listeners cancel a player's chat message.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.level.ServerPlayer;

/** Server chat events. */
public final class ServerMessageEvents {
    /** Before a chat message is broadcast; any listener returning false cancels it. */
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = new Event<>(listeners -> (message, sender, params) -> {
        for (AllowChatMessage l : listeners) {
            if (!l.allowChatMessage(message, sender, params)) return false;
        }
        return true;
    });

    private ServerMessageEvents() {}

    /** Decides whether a chat message goes out. */
    @FunctionalInterface
    public interface AllowChatMessage {
        boolean allowChatMessage(PlayerChatMessage message, ServerPlayer sender, ChatType.Bound params);
    }
}
