package net.pellatec.emberstextapi.integration.kubejs;

import dev.latvian.mods.kubejs.event.EventJS;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side KubeJS event fired for an item's tooltip, carrying the live tooltip lines and the
 * modifier key state.
 */
public class ItemTooltipKubeEvent extends EventJS {

    /** The hovered stack. */
    public final ItemStack item;

    /**
     * Live tooltip line list: mutate in place (add/remove/replace lines) — the bridge hands over the
     * tooltip event's own {@link List}.
     */
    public final List<Component> lines;

    /** Shift held. */
    public final boolean shift;

    /** Ctrl held. */
    public final boolean ctrl;

    /** Alt held. */
    public final boolean alt;

    /** Advanced tooltips (F3+H). */
    public final boolean advanced;

    /**
     * Fields are final so scripts cannot swap them, but the list itself stays mutable.
     */
    public ItemTooltipKubeEvent(ItemStack item, List<Component> lines,
                                boolean shift, boolean ctrl, boolean alt, boolean advanced) {
        this.item = item;
        // Stored without copying, so changes made through this field reach the tooltip being
        // built.
        this.lines = lines;
        this.shift = shift;
        this.ctrl = ctrl;
        this.alt = alt;
        this.advanced = advanced;
    }
}
