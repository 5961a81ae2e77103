package net.pellatec.emberstextapi.mixin.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_377;
import net.minecraft.class_390;
import net.minecraft.class_9243;
import net.pellatec.emberstextapi.sdf.SDFProviderRegistry;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Puts SDF providers at the FRONT of the provider list so that SDF glyphs
 * take priority over vanilla bitmap glyphs for any shared codepoints.
 */
@Mixin(class_377.class)
public abstract class FontSetMixin {

    @Shadow @Final private class_2960 field_2246;

    /**
     * Intercept the providers list passed to method_2004 and insert the
     * SDF providers registered for this font ahead of it.
     */
    @ModifyVariable(method = "method_2004", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private List<class_390.class_9241> emberstextapi$addSdfProviders(List<class_390.class_9241> providers) {
        List<class_390> sdfProviders = SDFProviderRegistry.getProvidersForFont(this.field_2246);
        // With no providers registered for this font id, the original list is returned as is, with
        // no copy.
        if (sdfProviders == null || sdfProviders.isEmpty()) {
            return providers;
        }
        // Copy into a new list so we don't mutate the caller's state, then
        // insert our SDF providers ahead of everything else.
        List<class_390.class_9241> merged = new ArrayList<>(sdfProviders.size() + providers.size());
        for (class_390 sdf : sdfProviders) {
            // Every SDF provider is wrapped with the same fixed class_9243.class_9244 value,
            // whatever the font.
            merged.add(new class_390.class_9241(sdf, class_9243.class_9244.field_49118));
        }
        // Order matters: SDF entries go first so they win over the vanilla providers for shared
        // codepoints.
        merged.addAll(providers);
        return merged;
    }
}
