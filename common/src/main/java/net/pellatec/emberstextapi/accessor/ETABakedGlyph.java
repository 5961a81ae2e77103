package net.pellatec.emberstextapi.accessor;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.pellatec.emberstextapi.immersivemessages.effects.EffectSettings;

import org.joml.Matrix4f;

/**
 * Lets the render path draw a baked glyph with the values its effects worked out; every
 * {@code BakedGlyph} implements it once the glyph mixin applies.
 */
public interface ETABakedGlyph {
    /**
     * Emits the glyph's quad at the settings' position, in their colour (or colour field) and with
     * their masks, moved right by {@code boldOffset}; rotation comes in through {@code pose}.
     */
    void emberstextapi$render(EffectSettings settings, boolean italic, float boldOffset, Matrix4f pose,
            VertexConsumer buffer, int packedLight);
}
