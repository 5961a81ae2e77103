package net.pellatec.emberstextapi.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.pellatec.emberstextapi.client.ClientMessageManager;
import net.pellatec.emberstextapi.config.ConfigManager;

/**
 * The NeoForge start: connects the config files to {@link ConfigManager} and the payloads.
 */
@Mod("emberstextapi")
public final class EmbersTextAPINeoForge {

    public EmbersTextAPINeoForge(IEventBus modEventBus, ModContainer container) {
        ConfigManager.init(new NeoForgeConfigBackend(modEventBus));
        modEventBus.addListener(NeoForgeNetworkHelper::register);
        // A game started again in the same process shows nothing left from the last one.
        if (FMLEnvironment.getDist().isClient()) ClientMessageManager.reset();
    }
}
