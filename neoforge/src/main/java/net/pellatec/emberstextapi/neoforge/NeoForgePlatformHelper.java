/*
 * Gives the shared code NeoForge's config directory from FML's paths, where the config files are
 * written and read.
 */
package net.pellatec.emberstextapi.neoforge;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;
import net.pellatec.emberstextapi.platform.PlatformHelper;

/** NeoForge implementation of {@link PlatformHelper}. */
public final class NeoForgePlatformHelper implements PlatformHelper {
    @Override
    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }
}
