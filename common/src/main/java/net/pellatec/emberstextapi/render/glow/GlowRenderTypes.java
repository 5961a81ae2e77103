/*
 * Builds three glow render types on first request and returns one per font display mode. Each
 * binds the generated SDF atlas as Sampler0 through a clamped linear sampler. forDisplayMode
 * always runs the one-time setup before reading the fields, so callers never see an unset type
 * after a successful setup.
 */
package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import java.util.function.Supplier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Lazily-constructed {@link RenderType} pool for the SDF glow pass. A variant is picked via
 * {@link #forDisplayMode}; all variants sample {@link GeneratedSdfAtlas#TEXTURE_LOCATION}.
 *
 * <p>The {@link RenderType}s are created on first use rather than at class-init.
 */
public final class GlowRenderTypes {

    /**
     * The sampler is fetched from the render system's cache only when the supplier is called, not
     * when the class loads.
     */
    private static final Supplier<GpuSampler> LINEAR_SAMPLER =
            () -> RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);

    /**
     * ensureCreated assigns this field first and also treats it as the flag that setup has run.
     */
    private static volatile RenderType normal;
    private static volatile RenderType seeThrough;
    private static volatile RenderType polygonOffset;

    private GlowRenderTypes() {}

    /** Pick the render type for the given display mode. Lazy-initialises on first call. */
    public static RenderType forDisplayMode(Font.DisplayMode mode) {
        ensureCreated();
        return switch (mode) {
            case SEE_THROUGH -> seeThrough;
            case POLYGON_OFFSET -> polygonOffset;
            // NORMAL and any other mode without its own case fall back to the lit, unsorted type.
            default -> normal;
        };
    }

    /**
     * The check of normal happens while the lock is held, so concurrent first calls build each
     * type once. A waiting caller returns only after all three fields are set.
     */
    private static synchronized void ensureCreated() {
        if (normal != null) return;
        // The atlas is initialised before any render type that samples its texture location is
        // built.
        GeneratedSdfAtlas.ensureInitialized();
        normal = RenderType.create(
                "eta_glow",
                RenderSetup.builder(GlowRenderPipelines.GLOW)
                        .withTexture("Sampler0", GeneratedSdfAtlas.TEXTURE_LOCATION, LINEAR_SAMPLER)
                        .useLightmap()
                        .createRenderSetup());
        // See-through uses its own pipeline, has no lightmap and sorts on upload.
        seeThrough = RenderType.create(
                "eta_glow_see_through",
                RenderSetup.builder(GlowRenderPipelines.GLOW_SEE_THROUGH)
                        .withTexture("Sampler0", GeneratedSdfAtlas.TEXTURE_LOCATION, LINEAR_SAMPLER)
                        .sortOnUpload()
                        .createRenderSetup());
        // Polygon-offset reuses the normal GLOW pipeline and lightmap and differs only by sorting
        // on upload.
        polygonOffset = RenderType.create(
                "eta_glow_polygon_offset",
                RenderSetup.builder(GlowRenderPipelines.GLOW)
                        .withTexture("Sampler0", GeneratedSdfAtlas.TEXTURE_LOCATION, LINEAR_SAMPLER)
                        .useLightmap()
                        .sortOnUpload()
                        .createRenderSetup());
    }
}
