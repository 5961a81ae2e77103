// Stand-in for Minecraft's PermissionSet: what a player or command source is allowed.
package net.minecraft.server.permissions;

/**
 * The permissions held by a player or command source.
 */
@FunctionalInterface
public interface PermissionSet {

    /** Returns whether the permission is held. */
    boolean hasPermission(Permission permission);
}
