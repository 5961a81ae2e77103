// Stand-in for KubeJS's BindingRegistry: puts a plugin's globals into a script scope.
package dev.latvian.mods.kubejs.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** The globals of one script type's scope. */
public record BindingRegistry(Scriptable scope) {
    /** Adds a global: a class gives its static members, any other value itself. */
    public void add(String name, Object value) {
        Object js = value instanceof Class<?> type ? new NativeJavaClass(scope, type) : Context.javaToJS(value, scope);
        ScriptableObject.putProperty(scope, name, js);
    }
}
