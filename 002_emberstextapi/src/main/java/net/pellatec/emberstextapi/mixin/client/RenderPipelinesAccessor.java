/*
 * Lets outside code call the private static RenderPipelines.register method.
 */
package net.pellatec.emberstextapi.mixin.client;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(RenderPipelines.class)
public interface RenderPipelinesAccessor {
    @Invoker("register")
    static RenderPipeline emberstextapi$register(RenderPipeline pipeline) {
        // Mixin replaces this body with the real call, so the throw is never reached once the
        // mixin is applied.
        throw new AssertionError();
    }
}
