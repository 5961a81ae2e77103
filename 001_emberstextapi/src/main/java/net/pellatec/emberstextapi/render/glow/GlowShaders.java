package net.pellatec.emberstextapi.render.glow;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.class_284;
import net.minecraft.class_5944;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the two compiled glow shaders (glow + glow see-through) and applies the shared glow
 * uniforms. The shader uniform <em>handles</em> are cached once per {@link class_5944}
 * instance rather than looked up on every call.
 *
 * <p>Until both shaders have been set, {@link #isLoaded()} is {@code false}.</p>
 */
public final class GlowShaders {

    private static final Logger LOGGER = LoggerFactory.getLogger("EmbersTextAPI/GlowShaders");

    @Nullable private static class_5944 glowShader;
    @Nullable private static class_5944 glowSeeThroughShader;

    /** Uniform handles cached per compiled shader instance (identity-keyed). */
    private static final Map<class_5944, Handles> HANDLES = new IdentityHashMap<>();

    private GlowShaders() {}

    /** Registers the freshly compiled glow shader, replacing any previous one. */
    public static void setGlowShader(class_5944 shader) {
        // Drops the handles of the shader being replaced so the identity-keyed map does not keep
        // old shader instances reachable across reloads.
        if (glowShader != null) HANDLES.remove(glowShader);
        glowShader = shader;
        HANDLES.put(shader, new Handles(shader));
        // Runs after the field is updated, so anything the cache rebuilds afterwards picks up the
        // new shader.
        GlowRenderTypes.clearCache();
        LOGGER.debug("Glow shader registered");
    }

    /** Registers the freshly compiled see-through shader, replacing any previous one. */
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

    /** Whether both glow shaders are available. */
    public static boolean isLoaded() {
        // Both shaders are required; registering only one still reports not loaded.
        return glowShader != null && glowSeeThroughShader != null;
    }

    /**
     * Pushes the glow uniforms to the given shader. Uniforms that the shader does not
     * expose are skipped.
     */
    public static void applyUniforms(@NotNull class_5944 shader, int mode, float softness, float core,
                                     float intensity, float pixelRadius, float sdfPxRange,
                                     float dilationPx,
                                     float glyphU0, float glyphV0, float glyphU1, float glyphV1) {
        // Also works for a shader never passed to a setter, because its handles are created on
        // first use.
        Handles h = handlesFor(shader);
        // GlowMode is set through the integer setter; every other uniform except GlyphUvBounds
        // takes a single float.
        if (h.glowMode != null) h.glowMode.method_35649(mode);
        if (h.glowSoftness != null) h.glowSoftness.method_1251(softness);
        if (h.glowCore != null) h.glowCore.method_1251(core);
        if (h.glowIntensity != null) h.glowIntensity.method_1251(intensity);
        if (h.glowPixelRadius != null) h.glowPixelRadius.method_1251(pixelRadius);
        if (h.sdfPxRange != null) h.sdfPxRange.method_1251(sdfPxRange);
        if (h.dilationPx != null) h.dilationPx.method_1251(dilationPx);
        // Four components in the order u0, v0, u1, v1.
        if (h.glyphUvBounds != null) h.glyphUvBounds.method_1254(glyphU0, glyphV0, glyphU1, glyphV1);
    }

    private static Handles handlesFor(class_5944 shader) {
        Handles h = HANDLES.get(shader);
        // The plain get serves the common case; computeIfAbsent builds and stores handles once for
        // an unseen shader.
        return h != null ? h : HANDLES.computeIfAbsent(shader, Handles::new);
    }

    /**
     * Cached uniform handles for one shader. Any of these may be null if that uniform is absent
     * from the shader (optimized out) — callers null-check before use.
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

        Handles(class_5944 shader) {
            // Each lookup is by exact uniform name and runs once per shader instance, so a renamed
            // uniform silently becomes null.
            this.glowMode        = shader.method_34582("GlowMode");
            this.glowSoftness    = shader.method_34582("GlowSoftness");
            this.glowCore        = shader.method_34582("GlowCore");
            this.glowIntensity   = shader.method_34582("GlowIntensity");
            this.glowPixelRadius = shader.method_34582("GlowPixelRadius");
            this.sdfPxRange      = shader.method_34582("SdfPxRange");
            this.dilationPx      = shader.method_34582("DilationPx");
            this.glyphUvBounds   = shader.method_34582("GlyphUvBounds");
        }
    }
}
