/*
 * Forwards each item tooltip event to KubeJS client scripts as an ItemTooltipKubeEvent with the
 * stack, tooltip lines, Shift/Ctrl/Alt states and advanced-tooltip flag. register() adds the
 * listener to the NeoForge bus, and onTooltip builds nothing when no script listens.
 */
package net.pellatec.emberstextapi.integration.kubejs;

import dev.latvian.mods.kubejs.script.ScriptType;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client-side bridge: hooks {@link ItemTooltipEvent} and posts an
 * {@link ItemTooltipKubeEvent} to scripts when any listener is registered.
 */
final class EmbersTextTooltipBridge {
    /**
     * Set by register() so repeat calls never add a second listener.
     */
    private static boolean registered = false;

    private EmbersTextTooltipBridge() {}

    static void register() {
        if (registered) {
            return;
        }
        registered = true;
        NeoForge.EVENT_BUS.addListener(EmbersTextTooltipBridge::onTooltip);
    }

    private static void onTooltip(ItemTooltipEvent event) {
        if (!EmbersTextEvents.ITEM_TOOLTIP.hasListeners()) {
            return;
        }
        // Modifier key states come from the client instance at the moment the tooltip is built.
        Minecraft mc = Minecraft.getInstance();
        EmbersTextEvents.ITEM_TOOLTIP.post(
            ScriptType.CLIENT,
            new ItemTooltipKubeEvent(
                event.getItemStack(),
                event.getToolTip(),
                mc.hasShiftDown(),
                mc.hasControlDown(),
                mc.hasAltDown(),
                event.getFlags().isAdvanced()
            )
        );
    }
}
