package net.pellatec.emberstextapi.client;

/**
 * Re-entrancy flag for the FTB editor render hook.
 */
public final class FtbEditorRenderState {

    /**
     * Plain static with no locking, so every reader and writer shares one value.
     */
    public static boolean RENDERING = false;

    private FtbEditorRenderState() {}
}
