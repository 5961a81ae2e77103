package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.client.gui.font.GlyphRenderTypes;
import net.minecraft.resources.Identifier;
import net.pellatec.emberstextapi.sdf.SDFTextureTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tells {@link SDFTextureTracker} which page texture the render types made for a font page draw
 * from, as the font makes them.
 */
@Mixin(GlyphRenderTypes.class)
public abstract class GlyphRenderTypesMixin {

    @Inject(method = "createForColorTexture", at = @At("RETURN"))
    private static void emberstextapi$trackPage(Identifier texture, CallbackInfoReturnable<GlyphRenderTypes> cir) {
        SDFTextureTracker.track(cir.getReturnValue(), texture);
    }
}
