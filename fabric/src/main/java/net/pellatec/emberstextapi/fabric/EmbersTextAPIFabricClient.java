package net.pellatec.emberstextapi.fabric;

import net.fabricmc.api.ClientModInitializer;

/**
 * The Fabric client start, run after {@link EmbersTextAPIFabric}; the client's pieces join here.
 */
public final class EmbersTextAPIFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
