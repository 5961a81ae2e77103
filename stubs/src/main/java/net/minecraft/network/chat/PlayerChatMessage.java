// Stand-in for Minecraft's PlayerChatMessage: a chat message a player sent, as typed.
package net.minecraft.network.chat;

import java.util.UUID;

/**
 * A player's chat message: who sent it, the text as typed, and optionally a replacement text that
 * the server shows instead (null when there is none).
 *
 * @param sender the sender's UUID
 * @param signedContent the text as typed
 * @param unsignedContent the text the server shows instead, or null
 */
public record PlayerChatMessage(UUID sender, String signedContent, Component unsignedContent) {

    /**
     * Creates a message shown as typed.
     *
     * @param sender the sender's UUID
     * @param content the text
     * @return the message
     */
    public static PlayerChatMessage unsigned(UUID sender, String content) {
        return new PlayerChatMessage(sender, content, null);
    }

    /**
     * Returns this message with a replacement text to show.
     *
     * @param content the replacement
     * @return the new message
     */
    public PlayerChatMessage withUnsignedContent(Component content) {
        return new PlayerChatMessage(sender, signedContent, content);
    }

    /** Returns the text to show: the replacement when there is one, else the text as typed. */
    public Component decoratedContent() {
        return unsignedContent != null ? unsignedContent : Component.literal(signedContent);
    }
}
