/*
 * Hooks EmbersText into KubeJS by exposing the facade singleton to scripts under the global name
 * EmbersText and registering the EmbersTextEvents group. The tooltip bridge is attached only after
 * KubeJS has initialized.
 */
package net.pellatec.emberstextapi.integration.kubejs;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;

import net.neoforged.fml.loading.FMLEnvironment;
import net.pellatec.emberstextapi.integration.EmbersTextFacade;

public class EmbersTextKubeJSPlugin implements KubeJSPlugin {
    @Override
    public void registerBindings(BindingRegistry bindings) {
        bindings.add("EmbersText", EmbersTextFacade.INSTANCE);
    }

    @Override
    public void registerEvents(EventGroupRegistry registry) {
        registry.register(EmbersTextEvents.GROUP);
    }

    /** Subscribes client-only events after KubeJS initialization, on the client dist only. */
    @Override
    public void afterInit() {
        // The bridge reads modifier keys through Screen, which is a client class, so a dedicated
        // server never registers it.
        if (FMLEnvironment.dist.isClient()) {
            EmbersTextTooltipBridge.register();
        }
    }
}
