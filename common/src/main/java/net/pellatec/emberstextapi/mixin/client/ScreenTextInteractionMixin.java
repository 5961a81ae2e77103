package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Style;
import net.pellatec.emberstextapi.client.TextHitRegions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets every frame of screen rendering with {@link TextHitRegions} so hoverable text gets its
 * tooltip drawn above the screen's other content.
 *
 * <p>After the screen's content has recorded its text regions, if no interactive component already
 * drew the tooltip, it is drawn here with vanilla's {@link GuiGraphicsExtractor#renderComponentHoverEffect}.
 */
@Mixin(Screen.class)
public abstract class ScreenTextInteractionMixin {

    @Inject(method = "renderWithTooltip", at = @At("HEAD"))
    private void emberstextapi$beginHitRegions(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // At HEAD, so text from every widget drawn during renderWithTooltip is captured.
        TextHitRegions.beginScreen();
    }

    @Inject(method = "renderWithTooltip", at = @At("RETURN"))
    private void emberstextapi$drawHoverTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Stop recording so the tooltip drawn below does not add regions of its own.
        TextHitRegions.pause();
        if (!TextHitRegions.hoverDrawn()) {
            // Later-recorded regions win, so the screen's own text takes precedence over HUD text
            // beneath it.
            Style style = TextHitRegions.at(mouseX, mouseY);
            if (style != null && style.getHoverEvent() != null) {
                graphics.renderComponentHoverEffect(Minecraft.getInstance().font, style, mouseX, mouseY);
            }
        }
        // This runs last and releases HUD ownership. The next frame's beginScreen then clears,
        // unless beginHud runs first.
        TextHitRegions.endScreen();
    }
}
