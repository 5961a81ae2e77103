package net.pellatec.emberstextapi.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.pellatec.emberstextapi.config.ConfigManager;

/**
 * The NeoForge start: connects the config files to {@link ConfigManager}.
 */
@Mod("emberstextapi")
public final class EmbersTextAPINeoForge {

    public EmbersTextAPINeoForge(IEventBus modEventBus, ModContainer container) {
        ConfigManager.init(new NeoForgeConfigBackend(modEventBus));
    }
}
