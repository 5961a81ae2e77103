// Stand-in for NeoForge's Dist: the physical side.
package net.neoforged.api.distmarker;

/** The physical side of a game. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() { return this == CLIENT; }
}
