package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.class_382;
import net.minecraft.class_4588;
import net.pellatec.emberstextapi.accessor.ETABakedGlyph;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ColorField;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_382.class)
public class BakedGlyphMixin implements ETABakedGlyph {
	
	@Shadow
	@Final
	private float field_2272;
	@Shadow
	@Final
	private float field_2280;
	@Shadow
	@Final
	private float field_2279;
	@Shadow
	@Final
	private float field_2278;
	@Shadow
	@Final
	private float field_2276;
	@Shadow
	@Final
	private float field_2274;
	@Shadow
	@Final
	private float field_2275;
	@Shadow
	@Final
	private float field_2273;
	
	/**
	 * Emits one textured quad for the glyph at the effect's position. Offsets come from
	 * field_2272/field_2280 (x) and field_2279/field_2278 (y), UVs from field_2276/field_2275 and
	 * field_2274/field_2273.
	 */
	@Override
	public void emberstextapi$render(EffectSettings settings, boolean italic, float boldOffset,
									 Matrix4f pose, class_4588 buffer, int packedLight) {
		float x = settings.x + boldOffset;
		float leftX = x + this.field_2272;
		float rightX = x + this.field_2280;
		
		// The 3.0 shift also drives the italic slant. With field_2279=0 and field_2278=8,
		// topItalic=1.75 and bottomItalic=-0.25.
		float topOffset = this.field_2279 - 3.0F;
		float bottomOffset = this.field_2278 - 3.0F;
		float topY = settings.y + topOffset;
		float bottomY = settings.y + bottomOffset;
		
		// Italic slant depends only on the glyph-local offsets, not on the effect's y position.
		float topItalic = italic ? 1.0F - 0.25F * topOffset : 0.0F;
		float bottomItalic = italic ? 1.0F - 0.25F * bottomOffset : 0.0F;
		float leftU = this.field_2276;
		float rightU = this.field_2275;
		float topV = this.field_2274;
		float bottomV = this.field_2273;
		// Masks cut a fraction off the top/bottom of both the quad and its texture region.
		if (settings.maskTop != 0.0F) {
			// Top and bottom move by the same fraction, so the texture stays aligned. With
			// maskTop=0.5 and a height of 8, topY drops by 4 and topV moves halfway to bottomV.
			topV += (this.field_2273 - this.field_2274) * settings.maskTop;
			topY += (this.field_2278 - this.field_2279) * settings.maskTop;
		}
		if (settings.maskBottom != 0.0F) {
			bottomV -= (this.field_2273 - this.field_2274) * settings.maskBottom;
			bottomY -= (this.field_2278 - this.field_2279) * settings.maskBottom;
		}
		if (settings.colorField != null) {
			ColorField cf = settings.colorField;
			// c0 colours the top vertices and c1 the bottom ones, giving a vertical gradient. Both
			// alphas are scaled by settings.a.
			float[] c0 = cf.sample(settings.colorU);
			float[] c1 = cf.sample(settings.colorU + cf.vScale * cf.sin);
			// Vertex order is top-left, bottom-left, bottom-right, top-right in both branches,
			// which keeps the winding the same.
			buffer.method_22918(pose, leftX + topItalic, topY, 0.0F)
				.method_22915(c0[0], c0[1], c0[2], c0[3] * settings.a).method_22913(leftU, topV)
				.method_22916(packedLight).method_1344();
			buffer.method_22918(pose, leftX + bottomItalic, bottomY, 0.0F)
				.method_22915(c1[0], c1[1], c1[2], c1[3] * settings.a).method_22913(leftU, bottomV)
				.method_22916(packedLight).method_1344();
			buffer.method_22918(pose, rightX + bottomItalic, bottomY, 0.0F)
				.method_22915(c1[0], c1[1], c1[2], c1[3] * settings.a).method_22913(rightU, bottomV)
				.method_22916(packedLight).method_1344();
			buffer.method_22918(pose, rightX + topItalic, topY, 0.0F)
				.method_22915(c0[0], c0[1], c0[2], c0[3] * settings.a).method_22913(rightU, topV)
				.method_22916(packedLight).method_1344();
			// Without this return a second, flat-coloured quad would be emitted over the gradient
			// one.
			return;
		}
		buffer.method_22918(pose, leftX + topItalic, topY, 0.0F)
			.method_22915(settings.r, settings.g, settings.b, settings.a).method_22913(leftU, topV)
			.method_22916(packedLight).method_1344();
		buffer.method_22918(pose, leftX + bottomItalic, bottomY, 0.0F)
			.method_22915(settings.r, settings.g, settings.b, settings.a).method_22913(leftU, bottomV)
			.method_22916(packedLight).method_1344();
		buffer.method_22918(pose, rightX + bottomItalic, bottomY, 0.0F)
			.method_22915(settings.r, settings.g, settings.b, settings.a).method_22913(rightU, bottomV)
			.method_22916(packedLight).method_1344();
		buffer.method_22918(pose, rightX + topItalic, topY, 0.0F)
			.method_22915(settings.r, settings.g, settings.b, settings.a).method_22913(rightU, topV)
			.method_22916(packedLight).method_1344();
	}
}
