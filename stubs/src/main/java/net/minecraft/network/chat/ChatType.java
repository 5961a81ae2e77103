// Stand-in for Minecraft's ChatType: how a chat message is decorated.
package net.minecraft.network.chat;

/** A chat type; only its bound form is handed to chat events. */
public final class ChatType {
    private ChatType() {}

    /** A chat type bound to its sender's name. */
    public record Bound(Component name) {
    }
}
