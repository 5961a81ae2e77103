package net.pellatec.emberstextapi.render.glow;

/**
 * "Shader load completed" flag checked before any glow quads are emitted.
 */
public final class GlowShaders {

    /**
     * Volatile, so a flag set on another thread is seen by the render thread. Nothing here resets
     * it to false.
     */
    private static volatile boolean loaded = false;

    private GlowShaders() {}

    /** Marks the glow shader as loaded. */
    public static void markLoaded() {
        loaded = true;
    }

    /** Returns {@code true} iff the glow shader has been marked loaded. */
    public static boolean isLoaded() {
        return loaded;
    }
}
