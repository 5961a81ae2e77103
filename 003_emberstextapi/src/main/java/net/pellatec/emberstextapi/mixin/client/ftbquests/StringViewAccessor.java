package net.pellatec.emberstextapi.mixin.client.ftbquests;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Accesses the nested {@code StringView} record inside vanilla's multiline text field
 * via Invoker on the record accessor methods so we can read individual
 * line boundaries.
 */
@Mixin(targets = "net/minecraft/class_7530$class_7531")
public interface StringViewAccessor {

    /**
     * Indices into the text. The end index is used as an exclusive bound by substring and
     * drawTokens.
     */
    @Invoker("comp_862")
    int emberstextapi$beginIndex();

    @Invoker("comp_863")
    int emberstextapi$endIndex();
}
