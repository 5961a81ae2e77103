// Stand-in for Minecraft's LevelBasedPermissionSet: the permissions of one operator level.
package net.minecraft.server.permissions;

/** Grants every {@link Permission.HasCommandLevel} at or below its level, and nothing else. */
public record LevelBasedPermissionSet(PermissionLevel level) implements PermissionSet {

    /** Returns the set for an operator level. */
    public static LevelBasedPermissionSet forLevel(PermissionLevel level) {
        return new LevelBasedPermissionSet(level);
    }

    @Override
    public boolean hasPermission(Permission permission) {
        return permission instanceof Permission.HasCommandLevel(PermissionLevel required)
            && level.isEqualOrHigherThan(required);
    }
}
