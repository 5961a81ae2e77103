// Stand-in for Minecraft's PlayerChatMessage: a chat message a player sent, as typed.
package net.minecraft.network.chat;

import java.util.UUID;

/** A player's chat message: who sent it and the text as typed, which the server shows as it is. */
public record PlayerChatMessage(UUID sender, String signedContent) {
    /** A message shown as typed. */
    public static PlayerChatMessage unsigned(UUID sender, String content) {
        return new PlayerChatMessage(sender, content);
    }

    /** The text to show: the text as typed. */
    public Component decoratedContent() {
        return Component.literal(signedContent);
    }
}
