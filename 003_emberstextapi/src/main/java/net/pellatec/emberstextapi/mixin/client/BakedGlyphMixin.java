/*
 * Writes one textured quad for a glyph into the given vertex buffer. The quad sits at the
 * EffectSettings position plus the bold offset, and its size comes from the glyph's own edge
 * offsets and UV bounds. Masks trim the quad from the top or bottom and move the UV edge by the
 * same fraction, so the texture is cropped rather than squashed. Italic slants the top and bottom
 * edges sideways. A ColorField, when set, replaces the flat colour with a top-to-bottom gradient.
 */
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

/**
 * Per-glyph effect rendering on BakedGlyph: colour + alpha, per-glyph
 * vertical mask and ColorField gradient.
 */
@Mixin(class_382.class)
public class BakedGlyphMixin implements ETABakedGlyph {

    /**
     * The code below uses the first four shadowed floats as the left, right, top and bottom edge
     * offsets, and the last four as the u0, v0, u1, v1 texture bounds.
     */
    @Shadow @Final private float field_2272;
    @Shadow @Final private float field_2280;
    @Shadow @Final private float field_2279;
    @Shadow @Final private float field_2278;
    @Shadow @Final private float field_2276;
    @Shadow @Final private float field_2274;
    @Shadow @Final private float field_2275;
    @Shadow @Final private float field_2273;

    @Override
    public void emberstextapi$render(EffectSettings settings, boolean italic, float boldOffset, Matrix4f pose, class_4588 buffer, int packedLight) {
        float x = settings.x + boldOffset;
        float leftX = x + this.field_2272;
        float rightX = x + this.field_2280;
        float upY = settings.y + this.field_2279;
        float downY = settings.y + this.field_2278;
        // Each edge shifts sideways by 1 - 0.25 * its y offset. For example, a top at -2 moves
        // right by 1.5 and a bottom at 6 moves left by 0.5, which slants the glyph.
        float italicOffsetUp = italic ? 1.0F - 0.25F * this.field_2279 : 0.0F;
        float italicOffsetDown = italic ? 1.0F - 0.25F * this.field_2278 : 0.0F;
        float u0 = this.field_2276;
        float u1 = this.field_2275;
        float v0 = this.field_2274;
        float v1 = this.field_2273;

        // Per-glyph vertical mask: shrink the quad
        // and shift the matching UV edge by the same fraction.
        if (settings.maskTop != 0.0f) {
            // maskTop is a fraction of the glyph height. With v0 = 0.1, v1 = 0.2, top 0 and bottom
            // 8, a maskTop of 0.25 moves v0 to 0.125 and moves upY down by 2.
            v0 += (this.field_2273 - this.field_2274) * settings.maskTop;
            upY += (this.field_2278 - this.field_2279) * settings.maskTop;
        }
        if (settings.maskBottom != 0.0f) {
            // maskBottom trims from the lower edge in the same way. If maskTop + maskBottom
            // exceeds 1, the top and bottom edges cross.
            v1 -= (this.field_2273 - this.field_2274) * settings.maskBottom;
            downY -= (this.field_2278 - this.field_2279) * settings.maskBottom;
        }

        if (settings.colorField != null) {
            // Per-quad vertical gradient: top and bottom edges sample the
            // field at positions offset by vScale * sin.
            ColorField cf = settings.colorField;
            // The bottom colour is sampled further along the field by vScale * sin, so the
            // gradient's spread depends on both values. The field's own alpha is still scaled by
            // settings.a.
            float[] top = cf.sample(settings.colorU);
            float[] bot = cf.sample(settings.colorU + cf.vScale * cf.sin);
            // Corners go top-left, bottom-left, bottom-right, top-right, and each corner takes
            // position, colour, UV and light in that chained order.
            buffer.method_22918(pose, leftX + italicOffsetUp, upY, 0.0F).method_22915(top[0], top[1], top[2], top[3] * settings.a).method_22913(u0, v0).method_60803(packedLight);
            buffer.method_22918(pose, leftX + italicOffsetDown, downY, 0.0F).method_22915(bot[0], bot[1], bot[2], bot[3] * settings.a).method_22913(u0, v1).method_60803(packedLight);
            buffer.method_22918(pose, rightX + italicOffsetDown, downY, 0.0F).method_22915(bot[0], bot[1], bot[2], bot[3] * settings.a).method_22913(u1, v1).method_60803(packedLight);
            buffer.method_22918(pose, rightX + italicOffsetUp, upY, 0.0F).method_22915(top[0], top[1], top[2], top[3] * settings.a).method_22913(u1, v0).method_60803(packedLight);
            // Returning here stops the flat-colour quad below from also being emitted over the
            // gradient one.
            return;
        }

        // On the flat path all four corners share settings.r/g/b/a, in the same corner order as
        // the gradient path.
        buffer.method_22918(pose, leftX + italicOffsetUp, upY, 0.0F).method_22915(settings.r, settings.g, settings.b, settings.a).method_22913(u0, v0).method_60803(packedLight);
        buffer.method_22918(pose, leftX + italicOffsetDown, downY, 0.0F).method_22915(settings.r, settings.g, settings.b, settings.a).method_22913(u0, v1).method_60803(packedLight);
        buffer.method_22918(pose, rightX + italicOffsetDown, downY, 0.0F).method_22915(settings.r, settings.g, settings.b, settings.a).method_22913(u1, v1).method_60803(packedLight);
        buffer.method_22918(pose, rightX + italicOffsetUp, upY, 0.0F).method_22915(settings.r, settings.g, settings.b, settings.a).method_22913(u1, v0).method_60803(packedLight);
    }

}
