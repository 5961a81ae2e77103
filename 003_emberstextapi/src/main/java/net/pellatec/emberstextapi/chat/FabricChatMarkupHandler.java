package net.pellatec.emberstextapi.chat;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.config.markup.MarkupPolicyService;
import net.pellatec.emberstextapi.platform.NetworkHelper;
import net.pellatec.emberstextapi.util.MarkupStripper;

/**
 * Chat hook that filters markup in player messages by each sender's policy, and sends each joining
 * player the policy resolved for them.
 */
public class FabricChatMarkupHandler {

    public static void register() {
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            String content = message.method_44862();
            // Messages without markup pass unchanged and skip the policy lookup.
            if (!MarkupStripper.containsMarkup(content)) return true;

            String filtered = MarkupPolicyService.filterChat(sender, content);
            // If filtering changed the text, a rebuilt "<name> text" line carrying the filtered
            // content is sent in its place.
            if (!filtered.equals(content)) {
                class_2561 filteredComponent = class_2561.method_43470("<" + sender.method_5477().getString() + "> " + filtered);
                sender.field_13995.method_3760().method_43514(filteredComponent, false);

                if (ConfigManager.server().notifyOnStrip()) {
                    sender.method_43496(class_2561.method_43470("[EmbersTextAPI] Some markup in your message was not permitted."));
                }
                // Returning false cancels the original, so the unfiltered text is not passed on by
                // this event.
                return false;
            }
            return true;
        });

        ServerPlayConnectionEvents.JOIN.register((handler, packetSender, server) -> {
            class_3222 player = handler.field_14140;
            NetworkHelper.getInstance().sendMarkupPolicy(player, MarkupPolicyService.resolve(player));
        });
    }
}
