package net.pellatec.emberstextapi.compat.patchouli;

/**
 * Tells the text layout when a Patchouli book is drawing, so that its text is measured as vanilla
 * measures it instead of as markup.
 */
public final class PatchouliBypass {
    private PatchouliBypass() {}

    /** Whether a Patchouli book is drawing now; no Patchouli support is built, so never. */
    public static boolean active() {
        return false;
    }
}
