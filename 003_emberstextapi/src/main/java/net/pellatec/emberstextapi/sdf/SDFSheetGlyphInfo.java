package net.pellatec.emberstextapi.sdf;

import com.mojang.blaze3d.font.SheetGlyphInfo;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

/**
 * SheetGlyphInfo implementation for SDF glyphs in the shared glyph atlas.
 * Stores MSDF data and packing metadata. The actual pixel upload is deferred
 * until {@link #m_213958_} is called during texture upload.
 */
public class SDFSheetGlyphInfo implements SheetGlyphInfo {

    // Edge padding on each side of the glyph in the atlas, for clamp-to-edge sampling
    private static final int ATLAS_PAD = 2;

    private byte[] msdfData;
    private final int width;
    private final int height;
    private final float bearingLeft;
    private final float bearingTop;
    private final float oversample;
    private final int alpha;

    // uploaded by m_213958_

    private int uploadX = -1;
    private int uploadY;
    private int uploadTexture;

    public SDFSheetGlyphInfo(byte[] msdfData, int width, int height,
                             float bearingLeft, float bearingTop, float oversample,
                             float pxRange, boolean dilate) {
        this.msdfData = msdfData;
        this.width = width;
        this.height = height;
        this.bearingLeft = bearingLeft;
        this.bearingTop = bearingTop;
        this.oversample = oversample;
        // Alpha channel: high bit flags dilation; low 7 bits encode pxRange scaled from 0..32 to 0..127
        this.alpha = (dilate ? 128 : 0) | Math.min(127, Math.round(pxRange / 32.0f * 127.0f));
    }

    byte[] msdfData() { return msdfData; }
    int width() { return width; }
    int height() { return height; }

    // getWidth(): atlas allocation width (glyph width + 2*ATLAS_PAD for clamp-to-edge)
    @Override public int m_213962_() { return width + ATLAS_PAD * 2; }

    // getHeight(): atlas allocation height (glyph height + 2*ATLAS_PAD for clamp-to-edge)
    @Override public int m_213961_() { return height + ATLAS_PAD * 2; }

    @Override
    public float m_213963_() { return oversample; }

    // getBearingLeft(): shifted by padding for clamp-to-edge
    @Override
    public float m_213966_() { return bearingLeft - (float) ATLAS_PAD / oversample; }

    // getBearingUp(): constant ascent, shifted by padding for clamp-to-edge
    @Override
    public float m_213964_() { return 10.0f - (bearingTop - (float) ATLAS_PAD / oversample); }

    @Override
    public boolean m_213965_() { return true; }

    @Override
    public void m_213958_(int x, int y) {
        this.uploadX = x;
        this.uploadY = y;
        // Remember the texture bound at placement so fill can rebind it and overwrite the same
        // atlas slot later.
        this.uploadTexture = GlStateManager._getInteger(org.lwjgl.opengl.GL20.GL_TEXTURE_BINDING_2D);
        write(x, y);
    }

    /** Re-upload MSDF data to the sheet (eviction recovery), or store for deferred upload. */
    void fill(byte[] data) {
        this.msdfData = data;
        // uploadX stays -1 until the glyph has been placed, so before that fill only stores the
        // data for the first upload.
        if (uploadX >= 0) {
            GlStateManager._bindTexture(uploadTexture);
            write(uploadX, uploadY);
        }
    }

    /**
     * Converts MSDF RGB data to RGBA with padding for clamp-to-edge sampling.
     * Edge pixels are replicated to create a (width+4)×(height+4) image.
     */
    private void write(int x, int y) {
        int paddedW = width + ATLAS_PAD * 2;
        int paddedH = height + ATLAS_PAD * 2;
        // Missing data still gets written, with RGB all zero and the alpha kept.
        byte[] msdfData = this.msdfData != null ? this.msdfData : new byte[0];
        NativeImage image = new NativeImage(NativeImage.Format.RGBA, paddedW, paddedH, false);
        try {
            for (int py = 0; py < paddedH; py++) {
                // Clamping repeats the edge pixels into the padding. With width 10, px 0 and 1
                // read column 0 and px 12 and 13 read column 9.
                int srcY = Math.max(0, Math.min(py - ATLAS_PAD, height - 1));
                for (int px = 0; px < paddedW; px++) {
                    int srcX = Math.max(0, Math.min(px - ATLAS_PAD, width - 1));
                    int idx = (srcY * width + srcX) * 3;
                    // Data shorter than width*height*3 yields zero channels instead of an index
                    // error.
                    int r = idx < msdfData.length ? (msdfData[idx] & 0xFF) : 0;
                    int g = (idx + 1) < msdfData.length ? (msdfData[idx + 1] & 0xFF) : 0;
                    int b = (idx + 2) < msdfData.length ? (msdfData[idx + 2] & 0xFF) : 0;
                    // Alpha is the top byte and red the low byte. For example, pxRange 4 gives
                    // round(15.875) = 16, or 144 with dilate set.
                    int pixel = (alpha << 24) | (b << 16) | (g << 8) | r;
                    image.m_84988_(px, py, pixel);
                }
            }
            image.m_85003_(0, x, y, 0, 0, paddedW, paddedH, true, false);
        } finally {
            // Closing in finally frees the image even when the upload throws.
            image.close();
        }
    }
}
