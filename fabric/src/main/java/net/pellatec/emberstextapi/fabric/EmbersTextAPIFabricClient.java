package net.pellatec.emberstextapi.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.pellatec.emberstextapi.client.ClientMessageManager;
import net.pellatec.emberstextapi.immersivemessages.effects.preset.PresetRegistry;
import net.pellatec.emberstextapi.render.glow.GlowShaders;

/**
 * The Fabric client start, run after {@link EmbersTextAPIFabric}; the client's pieces join here.
 */
public final class EmbersTextAPIFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // A game started again in the same process shows nothing left from the last one.
        ClientMessageManager.reset();
        // The glow pipelines need no registering: the renderer builds a pipeline when it is first used.
        GlowShaders.markLoaded();
        PresetRegistry.load();
        FabricNetworkHelper.registerClientReceivers();
        HudRenderCallback.EVENT.register((graphics, deltaTracker) -> ClientMessageManager.render(graphics));
    }
}
