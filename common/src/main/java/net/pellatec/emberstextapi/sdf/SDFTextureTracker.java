package net.pellatec.emberstextapi.sdf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.gui.font.GlyphRenderTypes;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Remembers the texture of the atlas page that each set of glyph render types draws from, so that
 * the glow can read a glyph's pixels back from its page.
 */
public final class SDFTextureTracker {
    private static final Map<GlyphRenderTypes, Identifier> PAGES = new ConcurrentHashMap<>();

    private SDFTextureTracker() {
    }

    /** Records that {@code renderTypes} draw from the page texture {@code location}. */
    public static void track(GlyphRenderTypes renderTypes, Identifier location) {
        PAGES.put(renderTypes, location);
    }

    /** The texture of the page {@code renderTypes} draw from, or {@code null} when unknown. */
    @Nullable
    public static Identifier getTextureLocation(GlyphRenderTypes renderTypes) {
        return PAGES.get(renderTypes);
    }
}
