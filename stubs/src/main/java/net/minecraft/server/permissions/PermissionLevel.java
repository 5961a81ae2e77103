// Stand-in for Minecraft's PermissionLevel: the operator levels 0 to 4.
package net.minecraft.server.permissions;

/**
 * An operator level, from {@link #ALL} (0, every player) to {@link #OWNERS} (4).
 */
public enum PermissionLevel {
    /** Level 0: every player. */
    ALL(0),
    /** Level 1: may bypass spawn protection. */
    MODERATORS(1),
    /** Level 2: may use most cheat and admin commands. */
    GAMEMASTERS(2),
    /** Level 3: may manage players. */
    ADMINS(3),
    /** Level 4: may manage the server. */
    OWNERS(4);

    private final int id;

    PermissionLevel(int id) {
        this.id = id;
    }

    /** Returns the numeric level, 0 to 4. */
    public int id() {
        return id;
    }

    /** Returns whether this level is at least {@code other}. */
    public boolean isEqualOrHigherThan(PermissionLevel other) {
        return id >= other.id;
    }

    /**
     * Returns the level with the given number; numbers outside 0 to 4 are clamped into it, as a
     * config value of e.g. 5 still means the highest level.
     */
    public static PermissionLevel byId(int id) {
        PermissionLevel[] levels = values();
        return levels[Math.max(0, Math.min(levels.length - 1, id))];
    }
}
