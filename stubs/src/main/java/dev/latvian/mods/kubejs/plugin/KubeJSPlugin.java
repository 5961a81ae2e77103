// Stand-in for KubeJS's KubeJSPlugin: a mod's hook into KubeJS, named in its kubejs.plugins.txt.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.script.BindingRegistry;

/**
 * A plugin: adds globals to the scripts' scopes, registers event groups and runs once KubeJS is up.
 */
public interface KubeJSPlugin {
    /** Adds globals to the scope of one script type. */
    default void registerBindings(BindingRegistry bindings) {
    }

    /** Registers the plugin's event groups. */
    default void registerEvents(EventGroupRegistry registry) {
    }

    /** Runs once every plugin has registered its events and bindings. */
    default void afterInit() {
    }
}
