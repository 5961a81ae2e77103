// Stand-in for NeoForge's FMLEnvironment: the stand-in game is one client with its integrated server.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The side the game runs on. */
public final class FMLEnvironment {
    private FMLEnvironment() {}

    public static Dist getDist() { return Dist.CLIENT; }
}
