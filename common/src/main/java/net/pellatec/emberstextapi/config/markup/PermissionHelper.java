/*
 * Lets the platform supply permission checks, found once through ServiceLoader. The holder class
 * delays that lookup until the first getInstance call, and throws then if no implementation
 * exists.
 */
package net.pellatec.emberstextapi.config.markup;

import java.util.ServiceLoader;
import java.util.UUID;

/** Permission check provided by the platform through {@link ServiceLoader}. */
public interface PermissionHelper {
    boolean hasPermission(UUID playerUuid, String node, int defaultOpLevel);

    static PermissionHelper getInstance() { return Holder.INSTANCE; }

    final class Holder {
        static final PermissionHelper INSTANCE =
            ServiceLoader.load(PermissionHelper.class).findFirst()
                .orElseThrow(() -> new RuntimeException("No PermissionHelper implementation found"));
        private Holder() {}
    }
}
