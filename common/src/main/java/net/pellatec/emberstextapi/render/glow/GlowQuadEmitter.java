package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.font.GlyphInfo;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.minecraft.client.renderer.MultiBufferSource;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.GlowParams;

import org.joml.Matrix4f;

/**
 * Draws the glow quad under a glowing glyph. The glow pipeline (its SDF cache, atlas and render
 * types) is not in this build yet, so no glow is drawn and a glowing glyph draws as any other, as
 * the full emitter behaves while {@link GlowShaders} are not loaded.
 */
public final class GlowQuadEmitter {

    private GlowQuadEmitter() {
    }

    /** Emits the glow quad of one glyph; draws nothing until the glow pipeline builds. */
    public static void emit(MultiBufferSource buffers, Matrix4f pose, BakedGlyph glyph, GlyphInfo glyphInfo,
            EffectSettings settings, float advance, float lineHeight, int lightmap, float[] color, boolean italic,
            float boldOffset) {
    }

    /** Emits the glow quad of one glyph at (x, y); draws nothing until the glow pipeline builds. */
    public static void emit(MultiBufferSource buffers, Matrix4f pose, BakedGlyph glyph, GlyphInfo glyphInfo,
            float x, float y, float advance, int lineHeight, int lightmap, GlowParams params, float[] color,
            boolean italic, float boldOffset, float alpha) {
    }
}
