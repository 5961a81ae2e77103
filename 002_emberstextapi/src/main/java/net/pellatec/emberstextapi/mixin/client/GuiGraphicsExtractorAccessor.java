package net.pellatec.emberstextapi.mixin.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes {@code GuiGraphicsExtractor.guiRenderState}, the {@link GuiRenderState} that holds the
 * submitted GUI elements.
 */
@Mixin(GuiGraphicsExtractor.class)
public interface GuiGraphicsExtractorAccessor {
    /**
     * The mod-prefixed accessor name keeps it from clashing with accessors other mixins add to the
     * same class.
     */
    @Accessor("guiRenderState")
    GuiRenderState emberstextapi$getGuiRenderState();
}
