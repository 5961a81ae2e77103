package net.pellatec.emberstextapi.integration.kubejs;

import dev.latvian.mods.kubejs.script.ScriptType;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/**
 * Forge-bus half of the tooltip bridge: listens to {@link ItemTooltipEvent} and forwards a
 * {@link ItemTooltipKubeEvent} to KubeJS scripts — but only when a script actually subscribed,
 * so un-scripted packs pay only the {@code hasListeners()} check per item.
 */
final class EmbersTextTooltipBridge {

    private static boolean registered;

    private EmbersTextTooltipBridge() {}

    static void register() {
        // Guards against adding the listener twice, which would post every tooltip to scripts
        // twice.
        if (registered) return;
        registered = true;
        MinecraftForge.EVENT_BUS.addListener(EmbersTextTooltipBridge::onTooltip);
    }

    private static void onTooltip(ItemTooltipEvent event) {
        // Checked first so packs with no script subscribed never allocate the KubeJS event.
        if (!EmbersTextEvents.ITEM_TOOLTIP.hasListeners()) return;
        // The tooltip list is passed as-is, so script edits land in the real tooltip. Arguments
        // follow the constructor order: shift, ctrl, alt, advanced.
        EmbersTextEvents.ITEM_TOOLTIP.post(ScriptType.CLIENT, new ItemTooltipKubeEvent(
                event.getItemStack(), event.getToolTip(),
                Screen.m_96638_(), Screen.m_96637_(), Screen.m_96639_(),
                event.getFlags().m_7050_()));
    }
}
