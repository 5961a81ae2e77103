package net.pellatec.emberstextapi.fabric;

import net.fabricmc.api.ModInitializer;
import net.pellatec.emberstextapi.config.ConfigManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Fabric start: connects the config files to {@link ConfigManager}.
 */
public final class EmbersTextAPIFabric implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("EmbersTextAPI");

    @Override
    public void onInitialize() {
        ConfigManager.init(new FabricConfigBackend());
    }
}
