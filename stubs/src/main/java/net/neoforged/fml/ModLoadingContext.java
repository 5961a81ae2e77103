// Stand-in for NeoForge's ModLoadingContext: the mod that is being constructed right now.
package net.neoforged.fml;

/** Knows which mod's container is active while the loader constructs it. */
public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    private ModLoadingContext() {}

    public static ModLoadingContext get() { return INSTANCE; }

    public ModContainer getActiveContainer() {
        if (active == null) throw new IllegalStateException("No mod is being loaded");
        return active;
    }

    /** Set by the stand-in loader around a mod's construction. */
    public void setActiveContainer(ModContainer container) { this.active = container; }
}
