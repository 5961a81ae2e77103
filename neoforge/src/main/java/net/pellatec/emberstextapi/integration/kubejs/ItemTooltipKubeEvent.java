package net.pellatec.emberstextapi.integration.kubejs;

import dev.latvian.mods.kubejs.event.KubeEvent;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Client-only item tooltip event for KubeJS. {@code lines} is the live NeoForge tooltip list, so
 * changes made by scripts apply directly; subscription is wired in {@code afterInit} when the client
 * dist is active.
 */
public class ItemTooltipKubeEvent implements KubeEvent {
    public final ItemStack item;
    /**
     * This is the same list instance the NeoForge event holds, so adding or removing lines changes
     * the shown tooltip.
     */
    public final List<Component> lines;
    /**
     * These key states are fixed at construction and are not updated afterwards.
     */
    public final boolean shift;
    public final boolean ctrl;
    public final boolean alt;
    public final boolean advanced;

    public ItemTooltipKubeEvent(
            ItemStack item,
            List<Component> lines,
            boolean shift,
            boolean ctrl,
            boolean alt,
            boolean advanced
    ) {
        this.item = item;
        this.lines = lines;
        this.shift = shift;
        this.ctrl = ctrl;
        this.alt = alt;
        this.advanced = advanced;
    }
}
