// Stand-in for Minecraft's TooltipFlag: whether tooltips show advanced details (F3+H).
package net.minecraft.world.item;

/** How much a tooltip shows. */
public interface TooltipFlag {
    /** Plain tooltips. */
    TooltipFlag NORMAL = () -> false;
    /** Tooltips with advanced details. */
    TooltipFlag ADVANCED = () -> true;

    /** Whether advanced details are shown. */
    boolean isAdvanced();
}
