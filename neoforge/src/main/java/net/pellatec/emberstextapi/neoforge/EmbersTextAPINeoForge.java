package net.pellatec.emberstextapi.neoforge;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.pellatec.emberstextapi.client.ClientMessageManager;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.immersivemessages.effects.preset.PresetRegistry;

/**
 * The NeoForge start: connects the config files to {@link ConfigManager}, the payloads and, on the
 * client, the HUD layer that draws the immersive messages.
 */
@Mod("emberstextapi")
public final class EmbersTextAPINeoForge {

    public EmbersTextAPINeoForge(IEventBus modEventBus, ModContainer container) {
        ConfigManager.init(new NeoForgeConfigBackend(modEventBus));
        modEventBus.addListener(NeoForgeNetworkHelper::register);
        if (FMLEnvironment.getDist().isClient()) {
            // A game started again in the same process shows nothing left from the last one.
            ClientMessageManager.reset();
            PresetRegistry.load();
            modEventBus.addListener(RegisterGuiLayersEvent.class, event -> event.registerAboveAll(
                    Identifier.fromNamespaceAndPath("emberstextapi", "messages"),
                    (graphics, deltaTracker) -> ClientMessageManager.render(graphics)));
        }
    }
}
