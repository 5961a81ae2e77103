// Stand-in for NeoForge's RegisterGuiLayersEvent: mods add their HUD layers on the mod bus.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

/** Collects the HUD layers; the stand-in loader draws them, in order, every HUD frame. */
public class RegisterGuiLayersEvent extends Event {
    private final List<GuiLayer> layers = new ArrayList<>();

    /** Adds a layer drawn above every other. */
    public void registerAboveAll(Identifier id, GuiLayer layer) {
        layers.add(layer);
    }

    /** The layers registered, for the stand-in loader. */
    public List<GuiLayer> layers() { return layers; }
}
