/*
 * Builds three glow render pipelines as static constants that share one vertex format,
 * premultiplied translucent blending, quad topology and a GLOW_RANGE shader define taken from
 * BitmapGlyphSdfCache. They differ in depth state, bind group layouts and shader program. Because
 * GLOW_RANGE is baked in as a define, changing BitmapGlyphSdfCache.GLOW_RANGE changes the compiled
 * shaders, and initialising this class also loads BitmapGlyphSdfCache. Any vertex data fed to
 * these pipelines has to match GLOW_FORMAT, since each one binds it at slot 0.
 */
package net.pellatec.emberstextapi.render.glow;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Optional;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.resources.Identifier;

/**
 * Render pipelines for the ETA glow: a depth-tested world pipeline
 * ({@link #GLOW}), a see-through variant without depth state
 * ({@link #GLOW_SEE_THROUGH}) and a GUI variant without depth state
 * ({@link #GUI_GLOW}).
 */
public final class GlowRenderPipelines {
    /**
     * The class only holds constants, so it cannot be instantiated.
     */
    private GlowRenderPipelines() {}

    /**
     * Each vertex takes 32 bytes, in this order: position as 3 floats (12 bytes), color as 4
     * normalized bytes (4), UV0 as 2 floats (8), then UV1 and UV2 as two 16-bit signed ints each
     * (4 + 4). Whatever writes glow vertices must emit the attributes in this order, because all
     * three pipelines read this one layout.
     */
    public static final VertexFormat GLOW_FORMAT = VertexFormat.builder(0)
        .addAttribute("Position", GpuFormat.RGB32_FLOAT)
        .addAttribute("Color", GpuFormat.RGBA8_UNORM)
        .addAttribute("UV0", GpuFormat.RG32_FLOAT)
        .addAttribute("UV1", GpuFormat.RG16_SINT)
        .addAttribute("UV2", GpuFormat.RG16_SINT)
        .build();

    /**
     * GLOW and GUI_GLOW both use this program for their vertex and fragment stages and bind the
     * same five layouts. That leaves their depth-stencil state and location as the only
     * differences.
     */
    private static final Identifier GLOW_SHADER =
        Identifier.fromNamespaceAndPath("emberstextapi", "core/rendertype_eta_glow");
    /**
     * Only GLOW_SEE_THROUGH uses this program. That pipeline binds just GLOBALS,
     * MATRICES_PROJECTION and SAMPLER0, so the program is paired with a layout that has no fog or
     * Sampler2 bindings.
     */
    private static final Identifier SEE_THROUGH_SHADER =
        Identifier.fromNamespaceAndPath("emberstextapi", "core/rendertype_eta_glow_see_through");

    /**
     * World glow pipeline: depth-tested, with fog and Sampler2 bindings.
     * The glow reach is passed to the shader as the {@code GLOW_RANGE} define.
     */
    public static final RenderPipeline GLOW = RenderPipeline.builder()
        .withBindGroupLayout(BindGroupLayouts.GLOBALS)
        .withBindGroupLayout(BindGroupLayouts.MATRICES_PROJECTION)
        .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
        .withBindGroupLayout(BindGroupLayouts.FOG)
        .withBindGroupLayout(BindGroupLayouts.SAMPLER2)
        .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA))
        .withDepthStencilState(new DepthStencilState(
            CompareOp.GREATER_THAN_OR_EQUAL,
            true,
            1.0f,
            10.0f
        ))
        .withShaderDefine("GLOW_RANGE", BitmapGlyphSdfCache.GLOW_RANGE)
        .withVertexBinding(0, GLOW_FORMAT)
        .withPrimitiveTopology(PrimitiveTopology.QUADS)
        .withLocation(Identifier.fromNamespaceAndPath("emberstextapi", "pipeline/eta_glow"))
        .withVertexShader(GLOW_SHADER)
        .withFragmentShader(GLOW_SHADER)
        .build();

    /** See-through variant: no depth state, no fog or Sampler2 bindings. */
    public static final RenderPipeline GLOW_SEE_THROUGH = RenderPipeline.builder()
        .withBindGroupLayout(BindGroupLayouts.GLOBALS)
        .withBindGroupLayout(BindGroupLayouts.MATRICES_PROJECTION)
        .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
        .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA))
        .withDepthStencilState(Optional.empty())
        .withShaderDefine("GLOW_RANGE", BitmapGlyphSdfCache.GLOW_RANGE)
        .withVertexBinding(0, GLOW_FORMAT)
        .withPrimitiveTopology(PrimitiveTopology.QUADS)
        .withLocation(Identifier.fromNamespaceAndPath("emberstextapi", "pipeline/eta_glow_see_through"))
        .withVertexShader(SEE_THROUGH_SHADER)
        .withFragmentShader(SEE_THROUGH_SHADER)
        .build();

    /** GUI variant: same bindings and shader as {@link #GLOW}, but no depth state. */
    public static final RenderPipeline GUI_GLOW = RenderPipeline.builder()
        .withBindGroupLayout(BindGroupLayouts.GLOBALS)
        .withBindGroupLayout(BindGroupLayouts.MATRICES_PROJECTION)
        .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
        .withBindGroupLayout(BindGroupLayouts.FOG)
        .withBindGroupLayout(BindGroupLayouts.SAMPLER2)
        .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA))
        .withDepthStencilState(Optional.empty())
        .withShaderDefine("GLOW_RANGE", BitmapGlyphSdfCache.GLOW_RANGE)
        .withVertexBinding(0, GLOW_FORMAT)
        .withPrimitiveTopology(PrimitiveTopology.QUADS)
        .withLocation(Identifier.fromNamespaceAndPath("emberstextapi", "pipeline/gui_eta_glow"))
        .withVertexShader(GLOW_SHADER)
        .withFragmentShader(GLOW_SHADER)
        .build();
}
