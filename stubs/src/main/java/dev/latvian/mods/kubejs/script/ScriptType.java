// Stand-in for KubeJS's ScriptType: which scripts a scope, a listener or an event belongs to.
package dev.latvian.mods.kubejs.script;

/** The kinds of scripts: server scripts and client scripts. */
public enum ScriptType {
    SERVER, CLIENT
}
