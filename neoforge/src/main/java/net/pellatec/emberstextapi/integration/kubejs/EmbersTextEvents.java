/*
 * Declares the EmbersTextEvents group and its client-side itemTooltip handler, which receives
 * ItemTooltipKubeEvent instances.
 */
package net.pellatec.emberstextapi.integration.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;

public interface EmbersTextEvents {
    EventGroup GROUP = EventGroup.of("EmbersTextEvents");

    EventHandler ITEM_TOOLTIP = GROUP.client("itemTooltip", () -> ItemTooltipKubeEvent.class);
}
