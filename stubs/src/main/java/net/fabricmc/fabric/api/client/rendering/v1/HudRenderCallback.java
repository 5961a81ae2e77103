// Stand-in for Fabric API's HudRenderCallback: called every HUD frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Draws on the HUD after the game's own HUD. */
@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(listeners -> (graphics, deltaTracker) -> {
        for (HudRenderCallback l : listeners) l.onHudRender(graphics, deltaTracker);
    });

    void onHudRender(GuiGraphicsExtractor drawContext, DeltaTracker tickCounter);
}
