/*
 * Calls beginIndex and endIndex on MultilineTextField.StringView to give the character range of a
 * line or a selection within the full text.
 */
package net.pellatec.emberstextapi.mixin.client.ftbquests;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "net.minecraft.client.gui.components.MultilineTextField$StringView")
public interface StringViewAccessor {

    @Invoker("beginIndex")
    int emberstextapi$beginIndex();

    @Invoker("endIndex")
    int emberstextapi$endIndex();
}
