package net.pellatec.emberstextapi.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the current client and server config, read through the loader's {@link ConfigBackend}.
 * Before the first load it answers the schema defaults.
 */
public final class ConfigManager {

    private static ConfigBackend backend;
    private static volatile ClientConfig client = new ClientConfig(defaults(ConfigSide.CLIENT));
    private static volatile ServerConfig server = new ServerConfig(defaults(ConfigSide.SERVER));

    private ConfigManager() {}

    /**
     * Registers both sides with the backend, reads them, and reads them again whenever the
     * backend reports a reload.
     */
    public static void init(ConfigBackend configBackend) {
        backend = configBackend;
        backend.register(ConfigSide.CLIENT);
        backend.register(ConfigSide.SERVER);
        backend.onReload(ConfigManager::reload);
        reload();
    }

    /** Reads both sides again; the new values answer at once. */
    public static void reload() {
        if (backend == null) return;
        client = new ClientConfig(backend.load(ConfigSide.CLIENT));
        server = new ServerConfig(backend.load(ConfigSide.SERVER));
    }

    public static ClientConfig client() { return client; }

    public static ServerConfig server() { return server; }

    private static ConfigValues defaults(ConfigSide side) {
        Map<String, Object> out = new HashMap<>();
        for (ConfigEntry e : ConfigSchema.entries(side)) out.put(e.key(), e.defaultValue());
        return new ConfigValues(out);
    }
}
