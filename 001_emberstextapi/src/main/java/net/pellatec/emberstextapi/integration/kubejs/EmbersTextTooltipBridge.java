/*
 * Relays each NeoForge item tooltip event to the KubeJS itemTooltip handler. It wraps the stack,
 * the live tooltip list, the current modifier keys and the advanced-tooltip flag in an
 * ItemTooltipKubeEvent.
 */
package net.pellatec.emberstextapi.integration.kubejs;

import dev.latvian.mods.kubejs.script.ScriptType;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Forwards NeoForge item tooltip events to KubeJS. */
final class EmbersTextTooltipBridge {

    private static boolean registered;

    private EmbersTextTooltipBridge() {}

    static void register() {
        // The static flag means repeated register() calls add the bus listener only once.
        if (registered) {
            return;
        }
        registered = true;
        NeoForge.EVENT_BUS.addListener(EmbersTextTooltipBridge::onTooltip);
    }

    private static void onTooltip(ItemTooltipEvent event) {
        // When no script subscribed, no event object is built for the tooltip.
        if (!EmbersTextEvents.ITEM_TOOLTIP.hasListeners()) {
            return;
        }
        // Shift, control and alt come from the keyboard state at post time, not from the NeoForge
        // event.
        EmbersTextEvents.ITEM_TOOLTIP.post(
                ScriptType.CLIENT,
                new ItemTooltipKubeEvent(
                        event.getItemStack(),
                        event.getToolTip(),
                        Screen.hasShiftDown(),
                        Screen.hasControlDown(),
                        Screen.hasAltDown(),
                        event.getFlags().isAdvanced())
        );
    }
}
