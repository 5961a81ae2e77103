package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_380;
import net.minecraft.class_382;
import net.minecraft.class_383;
import net.minecraft.class_8538;
import net.pellatec.emberstextapi.render.glow.AtlasPixelCache;
import net.pellatec.emberstextapi.sdf.SDFRenderTypes;
import net.pellatec.emberstextapi.sdf.SDFShaders;
import net.pellatec.emberstextapi.sdf.SDFSheetGlyphInfo;
import net.pellatec.emberstextapi.sdf.SDFTextureTracker;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Font texture handling for SDF glyphs.
 * This mixin clears stale atlas data on first SDF glyph request,
 * swaps in SDF-aware render types and invalidates the pixel cache.
 */
@Mixin(class_380.class)
public abstract class FontTextureMixin {

	@Shadow @Final private class_8538 field_44759;

	/**
	 * Kept per texture instance and never reset, so the clear runs at most once for each texture.
	 */
	@Unique private boolean emberstextapi$atlasCleared = false;

	/**
	 * On the first SDF glyph request of this texture, bind the texture
	 * and upload a blank 256x256 image over it.
	 */
	@Inject(method = "method_2022", at = @At("HEAD"))
	private void emberstextapi$clearAtlasBeforeFirstSdf(class_383 glyphInfo, CallbackInfoReturnable<class_382> cir) {
		// Only an SDF sheet glyph triggers the clear; bitmap glyphs never do.
		if (!emberstextapi$atlasCleared && glyphInfo instanceof SDFSheetGlyphInfo) {
			emberstextapi$atlasCleared = true;

			((class_380) (Object) this).method_23207();

			// Allocate and clear a blank image
			class_1011 clear = new class_1011(class_1011.class_1012.field_4997, 256, 256, true);
			// try/finally frees the native image even if the upload throws.
			try {
				clear.method_4312(0, 0, 0, 0, 0, 256, 256, false, false);
			} finally {
				clear.close();
			}
		}
	}

	/**
	 * When the font requests a glyph from an SDF-backed SheetGlyphInfo,
	 * replace the render types with SDF-aware ones.
	 */
	@Inject(method = "method_2022", at = @At("RETURN"))
	private void emberstextapi$swapSdfRenderTypes(class_383 glyphInfo, CallbackInfoReturnable<class_382> cir) {
		// If SDF shaders are not loaded, the glyph keeps its vanilla render types.
		if (glyphInfo instanceof SDFSheetGlyphInfo && SDFShaders.isLoaded()) {
			class_382 baked = cir.getReturnValue();
			if (baked != null) {
				// A texture the tracker has no location for also keeps vanilla render types.
				class_2960 atlasLoc = SDFTextureTracker.getTextureLocation(field_44759);
				if (atlasLoc != null) {
					class_8538 sdfTypes = SDFRenderTypes.createForSDFTexture(atlasLoc);
					((BakedGlyphAccessor) baked).emberstextapi$setRenderTypes(sdfTypes);
				}
			}
		}
	}

	// Invalidate the GPU->CPU pixel cache for the current atlas so
	// the new glyph's region is eligible for readback on next access
	// instead of the cache serving stale pixels.
	@Inject(method = "method_2022", at = @At("RETURN"))
	private void emberstextapi$invalidatePixelCache(class_383 glyphInfo, CallbackInfoReturnable<class_382> cir) {
		// This runs for every glyph that bakes to non-null, SDF or not.
		if (cir.getReturnValue() != null) {
			// A glyph was just baked into the atlas; cached pixels are now stale.
			class_2960 atlasLoc = SDFTextureTracker.getTextureLocation(field_44759);
			// Textures unknown to the tracker are skipped.
			if (atlasLoc != null) {
				AtlasPixelCache.invalidate(atlasLoc);
			}
		}
	}
}
