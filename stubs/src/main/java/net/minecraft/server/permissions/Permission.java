// Stand-in for Minecraft's Permission: something a permission set may grant.
package net.minecraft.server.permissions;

/**
 * A permission that can be checked with {@link PermissionSet#hasPermission(Permission)}.
 */
public interface Permission {

    /** Granted to holders of at least the given operator level. */
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}
