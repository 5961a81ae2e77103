/*
 * Gives the shared code Fabric's config directory, where files such as emberstextapi-server.json
 * are written and read.
 */
package net.pellatec.emberstextapi.fabric;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.pellatec.emberstextapi.platform.PlatformHelper;

/** Fabric implementation of {@link PlatformHelper}. */
public final class FabricPlatformHelper implements PlatformHelper {
    @Override
    public Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir();
    }
}
