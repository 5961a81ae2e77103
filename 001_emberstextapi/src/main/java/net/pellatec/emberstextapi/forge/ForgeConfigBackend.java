/*
 * Builds a Forge config spec per side from the ConfigSchema entries, registers it as a client or
 * server TOML file, and reads the live values back as ConfigValues. register must run for a side
 * before load can return anything, since both share the per-side handle map keyed by entry key.
 * Forge's loading and reloading events both run one replaceable callback set through onReload.
 */
package net.pellatec.emberstextapi.forge;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.pellatec.emberstextapi.config.ConfigBackend;
import net.pellatec.emberstextapi.config.ConfigEntry;
import net.pellatec.emberstextapi.config.ConfigSchema;
import net.pellatec.emberstextapi.config.ConfigSide;
import net.pellatec.emberstextapi.config.ConfigValues;

public final class ForgeConfigBackend implements ConfigBackend {

    /**
     * Both maps are filled only by register; a side missing from handles makes load return an
     * empty result.
     */
    private final Map<ConfigSide, ForgeConfigSpec> specs = new EnumMap<>(ConfigSide.class);
    private final Map<ConfigSide, Map<String, ForgeConfigSpec.ConfigValue<?>>> handles = new EnumMap<>(ConfigSide.class);
    /**
     * Starts as a no-op, so config events that arrive before onReload is called do nothing.
     */
    private Runnable reloadCallback = () -> {};

    public ForgeConfigBackend(IEventBus modEventBus) {
        modEventBus.addListener(this::onLoad);
        modEventBus.addListener(this::onReloadEvent);
    }

    @Override
    public void register(ConfigSide side) {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        Map<String, ForgeConfigSpec.ConfigValue<?>> sideHandles = new HashMap<>();

        String currentCategory = null;
        for (ConfigEntry e : ConfigSchema.entries(side)) {
            // A section is opened whenever the category differs from the previous entry's, closing
            // the previous one first, so entries of one category are expected to come
            // consecutively.
            if (!e.category().equals(currentCategory)) {
                if (currentCategory != null) builder.pop();
                builder.push(e.category());
                currentCategory = e.category();
            }
            builder.comment(e.comment());
            sideHandles.put(e.key(), define(builder, e));
        }
        // Closes the last open section; skipped for an empty schema because nothing was pushed.
        if (currentCategory != null) builder.pop();

        ForgeConfigSpec spec = builder.build();
        this.specs.put(side, spec);
        this.handles.put(side, sideHandles);

        // Any side other than CLIENT is registered as the server config.
        ModConfig.Type type = side == ConfigSide.CLIENT ? ModConfig.Type.CLIENT : ModConfig.Type.SERVER;
        String name = side == ConfigSide.CLIENT ? "emberstextapi-client.toml" : "emberstextapi-server.toml";
        ModLoadingContext.get().registerConfig(type, spec, name);
    }

    private static ForgeConfigSpec.ConfigValue<?> define(ForgeConfigSpec.Builder builder, ConfigEntry e) {
        return switch (e.type()) {
            case BOOL -> builder.define(e.name(), (Boolean) e.defaultValue());
            case INT -> builder.defineInRange(e.name(), (Integer) e.defaultValue(), e.min(), e.max());
            case STRING -> builder.define(e.name(), (String) e.defaultValue());
            // Empty lists are allowed, items must be Strings, and the supplier copies the default
            // so the schema's list is never handed out directly.
            case STRING_LIST -> builder.defineListAllowEmpty(
                    e.name(),
                    () -> new ArrayList<>((List<?>) e.defaultValue()),
                    item -> item instanceof String
            );
        };
    }

    @Override
    public ConfigValues load(ConfigSide side) {
        Map<String, Object> out = new HashMap<>();
        Map<String, ForgeConfigSpec.ConfigValue<?>> sideHandles = handles.get(side);
        if (sideHandles == null) return new ConfigValues(out);

        // Iterates the schema rather than the handle map, so the output has exactly the schema's
        // keys for this side.
        for (ConfigEntry e : ConfigSchema.entries(side)) {
            ForgeConfigSpec.ConfigValue<?> handle = sideHandles.get(e.key());
            try {
                out.put(e.key(), handle.get());
            } catch (Exception ex) {
                out.put(e.key(), e.defaultValue());
            }
        }
        return new ConfigValues(out);
    }

    @Override
    public void onReload(Runnable callback) {
        // Replaces the earlier callback rather than adding to it, so only the most recent one
        // runs.
        this.reloadCallback = callback;
    }

    private void onLoad(ModConfigEvent.Loading event) {
        reloadCallback.run();
    }

    private void onReloadEvent(ModConfigEvent.Reloading event) {
        reloadCallback.run();
    }
}
