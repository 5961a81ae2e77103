// Part of the stand-in host: the loader side that the stand-in game starts the mod through.
package standin.loader;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A stand-in mod loader: reads the mod's metadata from the class path, applies its mixin configs
 * through the real Mixin library, constructs its entry classes and fires the loader's events.
 */
public interface StandInLoader {
    /** Starts every mod on the class path with {@code gameDir} as the game folder. */
    void launch(Path gameDir);

    /** Reads changed config files again, as the loader's file watch does; false when the loader has none. */
    boolean reload();

    /** The server starts: the loader's server-start event and command registration fire. */
    void serverStarting(MinecraftServer server);

    /** A player joined: the loader's join event fires. */
    void playerJoined(ServerPlayer player);

    /** A player chats: the loader's chat event fires; false when a listener cancelled the message. */
    boolean allowChat(ServerPlayer sender, PlayerChatMessage message);

    /** The client builds an item's tooltip, name line first: the loader's tooltip event fires. */
    default void itemTooltip(ItemStack stack, List<Component> lines, TooltipFlag flags) {
    }

    /** The client draws a HUD frame: the layers the mods registered with the loader draw into {@code graphics}. */
    void renderHud(GuiGraphicsExtractor graphics);

    /** The loader for a name given on the command line: {@code neoforge} or {@code fabric}. */
    static StandInLoader named(String name) {
        return switch (name) {
            case "neoforge" -> new NeoForgeLoader();
            case "fabric" -> new FabricModLoader();
            default -> throw new IllegalArgumentException("Unknown loader: " + name);
        };
    }
}
