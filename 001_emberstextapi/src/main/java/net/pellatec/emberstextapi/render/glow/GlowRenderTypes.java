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
 * Additive glow RenderTypes ({@code ONE, ONE} blend with a {@code max}
 * blend equation) over an atlas texture, so overlapping glows merge
 * instead of stacking. One RenderType set (normal, see-through, polygon
 * offset) is cached per atlas texture.
 */
public abstract class GlowRenderTypes extends class_1921 {

    /** RenderType sets by atlas texture. */
    private static final Map<class_2960, class_8538> CACHE =
            new ConcurrentHashMap<>();

    /**
     * The constructor only satisfies the superclass. The class extends it solely to reach its
     * protected shards and factory.
     */
    private GlowRenderTypes() {
        super("eta_glow_dummy", class_290.field_1592,
                class_293.class_5596.field_27382, 256, false, false, () -> {
                }, () -> {
                });
    }

    /**
     * Returns (creating at most once) the glow RenderType set for an atlas
     * {@code texture}. Falls back to the plain text RenderType set when the
     * glow shaders are not loaded.
     */
    public static class_8538 createForAtlas(class_2960 texture) {
        // The fallback is not cached, so glow types are built on the first call after the shaders
        // load.
        if (!GlowShaders.isLoaded()) {
            return class_8538.method_51641(texture);
        }
        // computeIfAbsent builds each texture's set at most once, even with concurrent callers.
        return CACHE.computeIfAbsent(texture, tex -> {
            class_1921 normal = createGlowRenderType("eta_glow", tex, false, false);
            class_1921 seeThrough = createGlowRenderType("eta_glow_see_through", tex, true, false);
            class_1921 polygonOffset = createGlowRenderType("eta_glow_polygon_offset", tex, false, true);
            return new class_8538(normal, seeThrough, polygonOffset);
        });
    }

    /** Drops every cached RenderType set; the next {@link #createForAtlas}
     *  recreates it. */
    public static void clearCache() {
        CACHE.clear();
    }

    private static class_1921 createGlowRenderType(String namespace, class_2960 texture, boolean seeThrough, boolean polygonOffset) {
        class_1921.class_4688.class_4689 builder = class_1921.class_4688.method_23598()
                .method_34578(seeThrough
                        ? new class_4668.class_5942(GlowShaders::getGlowSeeThroughShader)
                        : new class_4668.class_5942(GlowShaders::getGlowShader))
                .method_34577(new class_4668.class_4683(texture, true, false))
                .method_23615(new class_4668.class_4685("eta_glow_max", () -> {
                    RenderSystem.enableBlend();
                    RenderSystem.blendFunc(GlStateManager.class_4535.ONE, GlStateManager.class_4534.ONE);
                    // With GL_MAX the result is the per-channel maximum of source and destination,
                    // and the ONE, ONE factors do not apply. Overlapping glows therefore take the
                    // brighter value instead of summing.
                    GL14.glBlendEquation(GL14.GL_MAX);
                }, () -> {
                    // The equation and blend function are restored, so RenderTypes drawn later
                    // blend normally.
                    GL14.glBlendEquation(GL14.GL_FUNC_ADD);
                    RenderSystem.disableBlend();
                    RenderSystem.defaultBlendFunc();
                }))
                .method_23608(field_21383);
        if (polygonOffset) {
            builder.method_23607(field_21353);
        }
        // See-through glow uses its own shader and depth settings, so it shows through geometry.
        if (seeThrough) {
            builder.method_23604(field_21346);
            builder.method_23616(field_21350);
        }
        return method_24049(namespace, class_290.field_20888,
                class_293.class_5596.field_27382, 256, false, true,
                builder.method_23617(false));
    }

}
