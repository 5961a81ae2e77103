package net.pellatec.emberstextapi.integration.kubejs;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;

import net.neoforged.fml.loading.FMLEnvironment;
import net.pellatec.emberstextapi.integration.EmbersTextFacade;

/**
 * KubeJS plugin entry point. Wires the {@link EmbersTextFacade} into the
 * script binding registry, registers the {@link EmbersTextEvents} group and,
 * on the client, hooks the item tooltip bridge.
 */
public class EmbersTextKubeJSPlugin implements KubeJSPlugin {

    @Override
    public void registerBindings(BindingRegistry bindings) {
        // Scripts reach the facade under the global name EmbersText, so renaming this string
        // breaks every script that calls it.
        bindings.add("EmbersText", EmbersTextFacade.INSTANCE);
    }

    @Override
    public void registerEvents(EventGroupRegistry registry) {
        // Registers the event group that the tooltip bridge posts to.
        registry.register(EmbersTextEvents.GROUP);
    }

    @Override
    public void afterInit() {
        // The tooltip listener is client-only.
        if (FMLEnvironment.getDist().isClient()) {
            EmbersTextTooltipBridge.register();
        }
    }
}
