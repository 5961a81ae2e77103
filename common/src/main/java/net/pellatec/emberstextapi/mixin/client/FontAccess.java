package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.network.chat.FontDescription;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Opens the font's private glyph lookup, so the render mixins find a glyph exactly as the font
 * itself does.
 */
@Mixin(Font.class)
public interface FontAccess {
    /** The font set the font draws {@code font} with. */
    @Invoker("getFontSet")
    FontSet callGetFontSet(FontDescription font);

    /** Whether the font leaves look-alike glyphs out. */
    @Accessor("filterFishyGlyphs")
    boolean getFilterFishyGlyphs();
}
