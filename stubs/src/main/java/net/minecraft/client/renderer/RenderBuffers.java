// Stand-in for Minecraft's RenderBuffers: the client's shared buffer sources.
package net.minecraft.client.renderer;

import standin.render.RecordingBufferSource;

/**
 * The buffer sources the client draws into when a caller brings none.
 */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new RecordingBufferSource();

    /** The main buffer source. */
    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
