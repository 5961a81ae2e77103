/*
 * Holds the two glow shader programs and sets their uniforms for each draw. Each setter stores a
 * shader, replaces its uniform handles in an identity map and clears the GlowRenderTypes caches.
 * isLoaded reports true only once both shaders are set, and GlowRenderTypes checks it before
 * building glow types. applyUniforms sets the per-glyph glow parameters and applyHybridUniforms
 * sets the extra values for the two-atlas path. Both read handles that were looked up by name once
 * per shader.
 */
package net.pellatec.emberstextapi.render.glow;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.class_284;
import net.minecraft.class_5944;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GlowShaders {

    private static final Logger LOGGER = LoggerFactory.getLogger("EmbersTextAPI/GlowShaders");

    @Nullable private static class_5944 glowShader;
    @Nullable private static class_5944 glowSeeThroughShader;
    /**
     * IdentityHashMap keys on the shader object itself, so two distinct shader instances never
     * share handles even if they compare equal.
     */
    private static final Map<class_5944, Handles> HANDLES = new IdentityHashMap<>();

    private GlowShaders() {}

    public static void setGlowShader(class_5944 shader) {
        // The old shader's handles are dropped before the new ones are stored. Setting the same
        // instance again removes its entry and re-adds it with freshly looked-up handles.
        if (glowShader != null) HANDLES.remove(glowShader);
        glowShader = shader;
        HANDLES.put(shader, new Handles(shader));
        // Clearing the cached render types makes the next createForAtlas or createForHybrid call
        // rebuild them.
        GlowRenderTypes.clearCache();
        LOGGER.debug("Glow shader registered");
    }

    public static void setGlowSeeThroughShader(class_5944 shader) {
        if (glowSeeThroughShader != null) HANDLES.remove(glowSeeThroughShader);
        glowSeeThroughShader = shader;
        HANDLES.put(shader, new Handles(shader));
        GlowRenderTypes.clearCache();
        LOGGER.debug("Glow see-through shader registered");
    }

    @Nullable
    public static class_5944 getGlowShader() {
        return glowShader;
    }

    @Nullable
    public static class_5944 getGlowSeeThroughShader() {
        return glowSeeThroughShader;
    }

    /**
     * Both shaders are required, because every glow set GlowRenderTypes builds includes
     * see-through variants that use the second shader.
     */
    public static boolean isLoaded() {
        return glowShader != null && glowSeeThroughShader != null;
    }

    public static void applyUniforms(@NotNull class_5944 shader,
                                     int mode,
                                     float softness,
                                     float core,
                                     float intensity,
                                     float pixelRadius,
                                     float sdfPxRange,
                                     float dilationPx,
                                     float glyphU0, float glyphV0,
                                     float glyphU1, float glyphV1) {
        // Each handle is null-checked, so a shader lacking any of these uniforms still receives
        // the rest instead of failing.
        Handles h = handlesFor(shader);
        if (h.glowMode != null) h.glowMode.method_35649(mode);
        if (h.glowSoftness != null) h.glowSoftness.method_1251(softness);
        if (h.glowCore != null) h.glowCore.method_1251(core);
        if (h.glowIntensity != null) h.glowIntensity.method_1251(intensity);
        if (h.glowPixelRadius != null) h.glowPixelRadius.method_1251(pixelRadius);
        if (h.sdfPxRange != null) h.sdfPxRange.method_1251(sdfPxRange);
        if (h.dilationPx != null) h.dilationPx.method_1251(dilationPx);
        // The glyph bounds are sent as one four-component value ordered u0, v0, u1, v1.
        if (h.glyphUvBounds != null) h.glyphUvBounds.method_1254(glyphU0, glyphV0, glyphU1, glyphV1);
    }

    /**
     * Sets the hybrid-path uniforms: two UV rectangles packed as u0, v0, u1, v1 like
     * GlyphUvBounds, plus three scalars. Handles missing from the shader are skipped in the same
     * way as in applyUniforms.
     */
    public static void applyHybridUniforms(@NotNull class_5944 shader,
                                           float genSilU0, float genSilV0,
                                           float genSilU1, float genSilV1,
                                           float genBoundU0, float genBoundV0,
                                           float genBoundU1, float genBoundV1,
                                           float msdfScreenPerTexel,
                                           float genScreenPerTexel,
                                           float msdfPxRange) {
        Handles h = handlesFor(shader);
        if (h.genSilhouette != null) h.genSilhouette.method_1254(genSilU0, genSilV0, genSilU1, genSilV1);
        if (h.genBounds != null) h.genBounds.method_1254(genBoundU0, genBoundV0, genBoundU1, genBoundV1);
        if (h.msdfScreenPerTexel != null) h.msdfScreenPerTexel.method_1251(msdfScreenPerTexel);
        if (h.genScreenPerTexel != null) h.genScreenPerTexel.method_1251(genScreenPerTexel);
        if (h.msdfPxRange != null) h.msdfPxRange.method_1251(msdfPxRange);
    }

    /**
     * A plain get is tried first and computeIfAbsent runs only on a miss. A shader never passed to
     * a setter still gets handles on first use, and those then stay in the map.
     */
    private static Handles handlesFor(class_5944 shader) {
        Handles h = HANDLES.get(shader);
        return h != null ? h : HANDLES.computeIfAbsent(shader, Handles::new);
    }

    /**
     * Every uniform is looked up by name once in the constructor, so per-draw calls only touch the
     * stored handles. The thirteen names must match the uniform names declared in the shader
     * programs.
     */
    private static final class Handles {
        final class_284 glowMode;
        final class_284 glowSoftness;
        final class_284 glowCore;
        final class_284 glowIntensity;
        final class_284 glowPixelRadius;
        final class_284 sdfPxRange;
        final class_284 dilationPx;
        final class_284 glyphUvBounds;
        final class_284 genSilhouette;
        final class_284 genBounds;
        final class_284 msdfScreenPerTexel;
        final class_284 genScreenPerTexel;
        final class_284 msdfPxRange;

        Handles(class_5944 shader) {
            glowMode = shader.method_34582("GlowMode");
            glowSoftness = shader.method_34582("GlowSoftness");
            glowCore = shader.method_34582("GlowCore");
            glowIntensity = shader.method_34582("GlowIntensity");
            glowPixelRadius = shader.method_34582("GlowPixelRadius");
            sdfPxRange = shader.method_34582("SdfPxRange");
            dilationPx = shader.method_34582("DilationPx");
            glyphUvBounds = shader.method_34582("GlyphUvBounds");
            genSilhouette = shader.method_34582("GenSilhouette");
            genBounds = shader.method_34582("GenBounds");
            msdfScreenPerTexel = shader.method_34582("MsdfScreenPerTexel");
            genScreenPerTexel = shader.method_34582("GenScreenPerTexel");
            msdfPxRange = shader.method_34582("MsdfPxRange");
        }
    }
}
