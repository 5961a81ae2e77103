/*
 * Mixin accessor that exposes the private texturePrefix identifier of GlyphStitcher to code
 * outside that class.
 */
package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.client.gui.font.GlyphStitcher;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GlyphStitcher.class)
public interface GlyphStitcherAccessor {
    @Accessor("texturePrefix")
    Identifier emberstextapi$getTexturePrefix();
}
