package net.pellatec.emberstextapi.sdf;

import com.mojang.blaze3d.font.GlyphInfo;

/**
 * Marks the metrics of a glyph whose atlas image is a signed distance field rather than plain
 * coverage; the glow reads such a source as a distance field. No font here provides one, so every
 * glyph's glow reads coverage.
 */
public interface SDFGlyphInfo extends GlyphInfo {
}
