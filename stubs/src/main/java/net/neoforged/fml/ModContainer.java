// Stand-in for NeoForge's ModContainer: one loaded mod, with its event bus and its config files.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One loaded mod: its mod bus and the configs it registered. */
public class ModContainer {
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(IEventBus eventBus) {
        this.eventBus = eventBus;
    }

    public IEventBus getEventBus() { return eventBus; }

    /** Registers a config file; the loader reads it once the mod is constructed. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        configs.add(new ModConfig(spec, fileName));
    }

    /** The configs registered so far, for the stand-in loader. */
    public List<ModConfig> getConfigs() { return configs; }
}
