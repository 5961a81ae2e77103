/*
 * Starts the mod on Fabric by connecting shared code to Fabric hooks in a fixed order: the config
 * backend, the payload types, the server-starting hook for permission checks, the chat markup
 * filter and the command callback. The client start runs after this one and relies on the payload
 * types registered here.
 */
package net.pellatec.emberstextapi.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.pellatec.emberstextapi.chat.FabricChatMarkupHandler;
import net.pellatec.emberstextapi.command.EmbersTextApiCommand;
import net.pellatec.emberstextapi.config.ConfigManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Fabric start: connects the config files to {@link ConfigManager}, the payloads, the chat
 * markup filter and the command.
 */
public final class EmbersTextAPIFabric implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("EmbersTextAPI");

    @Override
    public void onInitialize() {
        ConfigManager.init(new FabricConfigBackend());
        FabricNetworkHelper.registerPayloads();
        // Fabric has no global server accessor, so the permission helper is handed the server as
        // it starts; until then its checks grant permission.
        ServerLifecycleEvents.SERVER_STARTING.register(FabricPermissionHelper::serverStarting);
        FabricChatMarkupHandler.register();
        // The shared command needs only the dispatcher; the registry access and environment are
        // ignored.
        CommandRegistrationCallback.EVENT.register(
            (dispatcher, registryAccess, environment) -> EmbersTextApiCommand.register(dispatcher));
    }
}
