/*
 * Renders one baked glyph as a textured quad driven by an EffectSettings, exposed through the
 * ETABakedGlyph interface. It reads the glyph's shadowed bounds and atlas UVs, applies the bold
 * offset, italic slant and top/bottom masks, then writes four vertices in the order top-left,
 * bottom-left, bottom-right, top-right. With a color field set, the top and bottom vertex pairs
 * get separately sampled colors; otherwise all four use the flat r, g, b, a.
 */
package net.pellatec.emberstextapi.mixin.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.font.glyphs.BakedGlyph;
import net.pellatec.emberstextapi.accessor.ETABakedGlyph;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;
import net.pellatec.emberstextapi.immersivemessages.effects.visual.ColorField;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(BakedGlyph.class)
public class BakedGlyphMixin implements ETABakedGlyph {
	
	/**
	 * left/right/up/down are offsets from the effect's position, and u0/v0/u1/v1 bound the glyph's
	 * texture rectangle.
	 */
	@Shadow
	@Final
	private float left;
	@Shadow
	@Final
	private float right;
	@Shadow
	@Final
	private float up;
	@Shadow
	@Final
	private float down;
	@Shadow
	@Final
	private float u0;
	@Shadow
	@Final
	private float v0;
	@Shadow
	@Final
	private float u1;
	@Shadow
	@Final
	private float v1;
	
	/**
	 * Emits one textured quad for the glyph at the effect's position. Offsets come from
	 * left/right (x) and up/down (y), UVs from u0/u1 and v0/v1.
	 */
	@Override
	public void emberstextapi$render(EffectSettings settings, boolean italic, float boldOffset,
									 Matrix4f pose, VertexConsumer buffer, int packedLight) {
		// boldOffset shifts the whole quad along x before the left/right edges are added.
		float x = settings.x + boldOffset;
		float leftX = x + this.left;
		float rightX = x + this.right;
		
		// The 3.0 shift also drives the italic slant. With up=0 and down=8,
		// topItalic=1.75 and bottomItalic=-0.25.
		float topOffset = this.up - 3.0F;
		float bottomOffset = this.down - 3.0F;
		float topY = settings.y + topOffset;
		float bottomY = settings.y + bottomOffset;
		
		// Italic slant depends only on the glyph-local offsets, not on the effect's y position.
		float topItalic = italic ? 1.0F - 0.25F * topOffset : 0.0F;
		float bottomItalic = italic ? 1.0F - 0.25F * bottomOffset : 0.0F;
		float leftU = this.u0;
		float rightU = this.u1;
		float topV = this.v0;
		float bottomV = this.v1;
		// Masks cut a fraction off the top/bottom of both the quad and its texture region.
		if (settings.maskTop != 0.0F) {
			// With maskTop=0.5, up=0 and down=8, topY moves down 4 and topV moves halfway toward
			// v1, so the upper half is cut off and the rest is not stretched.
			topV += (this.v1 - this.v0) * settings.maskTop;
			topY += (this.down - this.up) * settings.maskTop;
		}
		if (settings.maskBottom != 0.0F) {
			// This mirrors the top mask from the bottom edge, so both masks at 0.5 leave a quad of
			// zero height.
			bottomV -= (this.v1 - this.v0) * settings.maskBottom;
			bottomY -= (this.down - this.up) * settings.maskBottom;
		}
		if (settings.colorField != null) {
			ColorField cf = settings.colorField;
			// c0 is sampled at colorU for the top vertices and c1 at colorU + vScale * sin for the
			// bottom ones, giving a vertical gradient. Each alpha is scaled by settings.a.
			float[] c0 = cf.sample(settings.colorU);
			float[] c1 = cf.sample(settings.colorU + cf.vScale * cf.sin);
			buffer.vertex(pose, leftX + topItalic, topY, 0.0F)
				.color(c0[0], c0[1], c0[2], c0[3] * settings.a).uv(leftU, topV)
				.uv2(packedLight).endVertex();
			buffer.vertex(pose, leftX + bottomItalic, bottomY, 0.0F)
				.color(c1[0], c1[1], c1[2], c1[3] * settings.a).uv(leftU, bottomV)
				.uv2(packedLight).endVertex();
			buffer.vertex(pose, rightX + bottomItalic, bottomY, 0.0F)
				.color(c1[0], c1[1], c1[2], c1[3] * settings.a).uv(rightU, bottomV)
				.uv2(packedLight).endVertex();
			buffer.vertex(pose, rightX + topItalic, topY, 0.0F)
				.color(c0[0], c0[1], c0[2], c0[3] * settings.a).uv(rightU, topV)
				.uv2(packedLight).endVertex();
			// Returning here keeps the flat-color vertices below from being emitted as a second
			// quad.
			return;
		}
		buffer.vertex(pose, leftX + topItalic, topY, 0.0F)
			.color(settings.r, settings.g, settings.b, settings.a).uv(leftU, topV)
			.uv2(packedLight).endVertex();
		buffer.vertex(pose, leftX + bottomItalic, bottomY, 0.0F)
			.color(settings.r, settings.g, settings.b, settings.a).uv(leftU, bottomV)
			.uv2(packedLight).endVertex();
		buffer.vertex(pose, rightX + bottomItalic, bottomY, 0.0F)
			.color(settings.r, settings.g, settings.b, settings.a).uv(rightU, bottomV)
			.uv2(packedLight).endVertex();
		buffer.vertex(pose, rightX + topItalic, topY, 0.0F)
			.color(settings.r, settings.g, settings.b, settings.a).uv(rightU, topV)
			.uv2(packedLight).endVertex();
	}
}
