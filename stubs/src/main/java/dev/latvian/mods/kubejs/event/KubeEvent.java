// Stand-in for KubeJS's KubeEvent: the event object a script's listener receives.
package dev.latvian.mods.kubejs.event;

/** An event posted to script listeners; scripts read its public fields and methods. */
public interface KubeEvent {
}
