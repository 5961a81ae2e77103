/*
 * Builds and caches the glow variants used for text drawing. For each atlas texture id it makes
 * three class_1921 values (normal, see-through and polygon-offset) and wraps them in one
 * class_8538. createForAtlas binds a single texture, while createForHybrid binds the given atlas
 * plus the generated SDF atlas. Both go through buildGlowRenderType, which picks the GlowShaders
 * shader and installs max blending. Results are kept in two concurrent maps keyed by texture id,
 * and GlowShaders empties both whenever a shader is replaced. Until both shaders exist, the
 * factories return uncached class_8538.method_51641 results instead.
 */
package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4668;
import net.minecraft.class_8538;

import org.lwjgl.opengl.GL14;

/**
 * The class is abstract and its constructor private, so it is never instantiated. Extending
 * class_1921 lets the static builders below use inherited members such as field_21383 and
 * method_24049 without qualification.
 */
public abstract class GlowRenderTypes extends class_1921 {

    /**
     * The single-texture and hybrid variants have separate caches, because the same texture id
     * yields different types on each path.
     */
    private static final Map<class_2960, class_8538> CACHE = new ConcurrentHashMap<>();
    private static final Map<class_2960, class_8538> HYBRID_CACHE = new ConcurrentHashMap<>();

    private GlowRenderTypes() {
        super("eta_glow_dummy", class_290.field_1592, class_293.class_5596.field_27382, 256, false, false, () -> {
        }, () -> {
        });
    }

    public static class_8538 createForAtlas(class_2960 atlasTexture) {
        // Fallback results are not cached, so once both shaders are set, the next call for this
        // texture builds the glow variants.
        if (!GlowShaders.isLoaded()) {
            return class_8538.method_51641(atlasTexture);
        }
        // computeIfAbsent builds all three variants at most once per texture until clearCache
        // runs.
        return CACHE.computeIfAbsent(atlasTexture, tex -> {
            class_1921 normal = createGlowRenderType("eta_glow", tex, false, false);
            class_1921 seeThrough = createGlowRenderType("eta_glow_see_through", tex, true, false);
            class_1921 polygonOffset = createGlowRenderType("eta_glow_polygon_offset", tex, false, true);
            return new class_8538(normal, seeThrough, polygonOffset);
        });
    }

    public static class_8538 createForHybrid(class_2960 msdfAtlas) {
        if (!GlowShaders.isLoaded()) {
            return class_8538.method_51641(msdfAtlas);
        }
        return HYBRID_CACHE.computeIfAbsent(msdfAtlas, tex -> {
            class_1921 normal = createHybridRenderType("eta_glow", tex, false, false);
            class_1921 seeThrough = createHybridRenderType("eta_glow_see_through", tex, true, false);
            class_1921 polygonOffset = createHybridRenderType("eta_glow_polygon_offset", tex, false, true);
            return new class_8538(normal, seeThrough, polygonOffset);
        });
    }

    /**
     * Both GlowShaders setters call this, so the types are rebuilt after a shader swap.
     */
    public static void clearCache() {
        CACHE.clear();
        HYBRID_CACHE.clear();
    }

    private static class_1921 createGlowRenderType(String name, class_2960 texture,
                                                   boolean seeThrough, boolean polygonOffset) {
        return buildGlowRenderType(name, new class_4668.class_4683(texture, true, false),
            seeThrough, polygonOffset);
    }

    private static class_1921 createHybridRenderType(String name, class_2960 msdfTexture,
                                                     boolean seeThrough, boolean polygonOffset) {
        // The MSDF atlas is added before the generated SDF atlas, so the hybrid shader gets both
        // textures in that order.
        class_4668.class_5939 textures = class_4668.class_5940.method_34560()
            .method_34563(msdfTexture, true, false)
            .method_34563(GeneratedSdfAtlas.TEXTURE_LOCATION, true, false)
            .method_34562();
        return buildGlowRenderType(name, textures, seeThrough, polygonOffset);
    }

    private static class_1921 buildGlowRenderType(String name, class_4668.class_5939 textures,
                                                  boolean seeThrough, boolean polygonOffset) {
        class_1921.class_4688.class_4689 builder = class_1921.class_4688.method_23598()
            .method_34578(seeThrough
                ? new class_4668.class_5942(GlowShaders::getGlowSeeThroughShader)
                : new class_4668.class_5942(GlowShaders::getGlowShader))
            .method_34577(textures)
            .method_23615(new class_4668.class_4685("eta_glow_max", () -> {
                RenderSystem.enableBlend();
                RenderSystem.blendFunc(
                    GlStateManager.class_4535.ONE,
                    GlStateManager.class_4534.ONE);
                // Under GL_MAX, each pixel keeps the larger of the incoming and existing value per
                // channel, and OpenGL ignores the ONE, ONE factors. Overlapping glows therefore do
                // not add up into brighter spots.
                GL14.glBlendEquation(GL14.GL_MAX);
            }, () -> {
                // Teardown restores additive blending and the default blend function, so later
                // draws are not left in max mode.
                GL14.glBlendEquation(GL14.GL_FUNC_ADD);
                RenderSystem.disableBlend();
                RenderSystem.defaultBlendFunc();
            }))
            .method_23608(field_21383);

        // Only the polygon-offset variant gets field_21353.
        if (polygonOffset) {
            builder.method_23607(field_21353);
        }
        // Only the see-through variants get field_21346 and field_21350, alongside the see-through
        // shader chosen above.
        if (seeThrough) {
            builder.method_23604(field_21346);
            builder.method_23616(field_21350);
        }

        return method_24049(name, class_290.field_20888,
            class_293.class_5596.field_27382, 256, false, true,
            builder.method_23617(false));
    }
}
