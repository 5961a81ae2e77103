/*
 * Maps the mod's platform-neutral config schema onto NeoForge. register builds one ModConfigSpec
 * per side from ConfigSchema entries, keeps the returned value handles under each entry's key, and
 * registers the spec as a TOML file with the active mod container. load reads those handles back
 * into ConfigValues, so register must run for a side first. NeoForge loading and reloading events
 * both run one stored callback.
 */
package net.pellatec.emberstextapi.neoforge;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.pellatec.emberstextapi.config.ConfigBackend;
import net.pellatec.emberstextapi.config.ConfigEntry;
import net.pellatec.emberstextapi.config.ConfigSchema;
import net.pellatec.emberstextapi.config.ConfigSide;
import net.pellatec.emberstextapi.config.ConfigValues;

public final class NeoForgeConfigBackend implements ConfigBackend {

    private final Map<ConfigSide, ModConfigSpec> specs = new EnumMap<>(ConfigSide.class);
    /**
     * Per side, maps each entry key to its spec handle; filled by register and read by load.
     */
    private final Map<ConfigSide, Map<String, ModConfigSpec.ConfigValue<?>>> handles = new EnumMap<>(ConfigSide.class);
    /**
     * A no-op default lets config events fire safely before onReload is called.
     */
    private Runnable reloadCallback = () -> {};

    /**
     * Neither listener filters by side, so loading or reloading either file runs the same
     * callback.
     */
    public NeoForgeConfigBackend(IEventBus modEventBus) {
        modEventBus.addListener(this::onLoad);
        modEventBus.addListener(this::onReloadEvent);
    }

    @Override
    public void register(ConfigSide side) {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        Map<String, ModConfigSpec.ConfigValue<?>> sideHandles = new HashMap<>();
        String currentCategory = null;
        for (ConfigEntry e : ConfigSchema.entries(side)) {
            // A section is pushed only when the category differs from the previous entry's. For
            // example, categories A, A, B give push A, then pop and push B.
            if (!e.category().equals(currentCategory)) {
                if (currentCategory != null) b.pop();
                b.push(e.category());
                currentCategory = e.category();
            }
            b.comment(e.comment());
            sideHandles.put(e.key(), define(b, e));
        }
        // Closes the last open section; skipped when the side has no entries.
        if (currentCategory != null) b.pop();

        ModConfigSpec spec = b.build();
        specs.put(side, spec);
        handles.put(side, sideHandles);

        // Every side other than CLIENT maps to the server type and file.
        ModConfig.Type type = side == ConfigSide.CLIENT ? ModConfig.Type.CLIENT : ModConfig.Type.SERVER;
        String name = side == ConfigSide.CLIENT ? "emberstextapi-client.toml" : "emberstextapi-server.toml";
        ModLoadingContext.get().getActiveContainer().registerConfig(type, spec, name);
    }

    private static ModConfigSpec.ConfigValue<?> define(ModConfigSpec.Builder b, ConfigEntry e) {
        return switch (e.type()) {
            case BOOL -> b.define(e.name(), (Boolean) e.defaultValue());
            case INT -> b.defineInRange(e.name(), (Integer) e.defaultValue(), e.min(), e.max());
            case STRING -> b.define(e.name(), (String) e.defaultValue());
            // The default list is copied into a new ArrayList. Empty lists are allowed, and only
            // String elements pass the validator.
            case STRING_LIST -> b.defineListAllowEmpty(e.name(), new ArrayList<>((List<String>) e.defaultValue()), x -> x instanceof String);
        };
    }

    @Override
    public ConfigValues load(ConfigSide side) {
        Map<String, Object> out = new HashMap<>();
        Map<String, ModConfigSpec.ConfigValue<?>> sideHandles = handles.get(side);
        if (sideHandles == null) {
            // Specs for this side not registered yet: return empty values
            return new ConfigValues(out);
        }
        for (ConfigEntry e : ConfigSchema.entries(side)) {
            ModConfigSpec.ConfigValue<?> handle = sideHandles.get(e.key());
            // If the handle is missing or its value can't be read yet, the exception is caught and
            // the schema default is stored instead.
            try {
                out.put(e.key(), handle.get());
            } catch (Exception ex) {
                // Value not readable (e.g. config not loaded yet), use default
                out.put(e.key(), e.defaultValue());
            }
        }
        return new ConfigValues(out);
    }

    @Override
    public void onReload(Runnable callback) {
        // Replaces any earlier callback; only one is kept.
        this.reloadCallback = callback;
    }

    private void onLoad(ModConfigEvent.Loading event) {
        reloadCallback.run();
    }

    private void onReloadEvent(ModConfigEvent.Reloading event) {
        reloadCallback.run();
    }
}
