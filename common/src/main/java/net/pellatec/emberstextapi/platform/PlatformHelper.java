package net.pellatec.emberstextapi.platform;

import java.nio.file.Path;
import java.util.ServiceLoader;

/** What the loader knows about its game folder, provided through {@link ServiceLoader}. */
public interface PlatformHelper {
    /** The folder the config files live in. */
    Path getConfigDir();

    static PlatformHelper getInstance() { return Holder.INSTANCE; }

    /** The ServiceLoader lookup runs on first use; each loader's module names its implementation. */
    final class Holder {
        static final PlatformHelper INSTANCE =
            ServiceLoader.load(PlatformHelper.class).findFirst()
                .orElseThrow(() -> new RuntimeException("No PlatformHelper implementation found"));
        private Holder() {}
    }
}
