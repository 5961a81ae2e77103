package net.pellatec.emberstextapi.neoforge;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.pellatec.emberstextapi.client.ClientMessageManager;
import net.pellatec.emberstextapi.command.EmbersTextApiCommand;
import net.pellatec.emberstextapi.config.ConfigManager;
import net.pellatec.emberstextapi.config.markup.MarkupPolicyService;
import net.pellatec.emberstextapi.immersivemessages.effects.preset.PresetRegistry;
import net.pellatec.emberstextapi.platform.NetworkHelper;
import net.pellatec.emberstextapi.render.glow.GlowShaders;

/**
 * The NeoForge start: connects the config files to {@link ConfigManager}, the payloads, the chat
 * markup filter, the policy sent at login, the command and, on the client, the HUD layer that draws
 * the immersive messages, and marks the glow shaders loaded.
 */
@Mod("emberstextapi")
public final class EmbersTextAPINeoForge {

    public EmbersTextAPINeoForge(IEventBus modEventBus, ModContainer container) {
        ConfigManager.init(new NeoForgeConfigBackend(modEventBus));
        modEventBus.addListener(NeoForgeNetworkHelper::register);
        // The class's static listeners are registered once per game bus, however often the mod starts.
        NeoForge.EVENT_BUS.register(EmbersTextAPINeoForge.class);
        if (FMLEnvironment.getDist().isClient()) {
            // A game started again in the same process shows nothing left from the last one.
            ClientMessageManager.reset();
            // The glow pipelines need no registering: the renderer builds a pipeline when it is first used.
            GlowShaders.markLoaded();
            PresetRegistry.load();
            modEventBus.addListener(RegisterGuiLayersEvent.class, event -> event.registerAboveAll(
                    Identifier.fromNamespaceAndPath("emberstextapi", "messages"),
                    (graphics, deltaTracker) -> ClientMessageManager.render(graphics)));
        }
    }

    /** Registers the {@code /emberstextapi} command. */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        EmbersTextApiCommand.register(event.getDispatcher());
    }

    /** Sends a joining player the policy resolved for them. */
    @SubscribeEvent
    public static void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        NetworkHelper.getInstance().sendMarkupPolicy(player, MarkupPolicyService.resolve(player));
    }

    /**
     * Filters markup in a player's chat by the sender's policy: a changed message goes out as a
     * rebuilt {@code <name> text} line in place of the original, as on Fabric.
     */
    @SubscribeEvent
    public static void serverChat(ServerChatEvent event) {
        ServerPlayer sender = event.getPlayer();
        String filtered = MarkupPolicyService.filterChat(sender, event.getRawText());
        if (!filtered.equals(event.getRawText())) {
            sender.server.getPlayerList().broadcastSystemMessage(
                    Component.literal("<" + sender.getName().getString() + "> " + filtered), false);
            if (ConfigManager.server().notifyOnStrip()) {
                sender.sendSystemMessage(Component.literal("[EmbersTextAPI] Some markup in your message was not permitted."));
            }
            event.setCanceled(true);
        }
    }
}
