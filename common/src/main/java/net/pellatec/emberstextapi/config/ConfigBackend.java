package net.pellatec.emberstextapi.config;

/**
 * A loader's way of storing the config files: it writes a side's file from {@link ConfigSchema},
 * reads its values back and says when the files have been read again.
 */
public interface ConfigBackend {
    void register(ConfigSide side);

    ConfigValues load(ConfigSide side);

    void onReload(Runnable callback);
}
