/*
 * Screens chat on the server against a markup policy and tells each joining player which markup
 * that policy allows. A message with markup is run through the sender's policy; if filtering
 * changed it, a filtered copy is broadcast as a system message in the same "<name> text" shape and
 * the original is cancelled.
 */
package net.pellatec.emberstextapi.chat;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.config.markup.MarkupPolicyService;
import net.pellatec.emberstextapi.platform.NetworkHelper;
import net.pellatec.emberstextapi.util.MarkupStripper;

public class FabricChatMarkupHandler {

    public static void register() {
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            String content = message.signedContent();
            // Plain text needs no policy lookup and passes through untouched.
            if (!MarkupStripper.containsMarkup(content)) return true;

            String filtered = MarkupPolicyService.filterChat(sender, content);
            // Equal text means every tag was permitted, so the signed original goes out as is.
            if (!filtered.equals(content)) {
                Component filteredComponent = Component.literal("<" + sender.getName().getString() + "> " + filtered);
                sender.server.getPlayerList().broadcastSystemMessage(filteredComponent, false);

                if (ConfigManager.server().notifyOnStrip()) {
                    sender.sendSystemMessage(Component.literal("[EmbersTextAPI] Some markup in your message was not permitted."));
                }
                // Returning false cancels the original message, so only the filtered copy is seen.
                return false;
            }
            return true;
        });

        ServerPlayConnectionEvents.JOIN.register((handler, packetSender, server) -> {
            ServerPlayer player = handler.player;
            NetworkHelper.getInstance().sendMarkupPolicy(player, MarkupPolicyService.resolve(player));
        });
    }
}
