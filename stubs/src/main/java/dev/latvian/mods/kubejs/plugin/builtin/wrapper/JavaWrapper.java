// Stand-in for KubeJS's JavaWrapper: the global Java of scripts, here only Java.loadClass.
package dev.latvian.mods.kubejs.plugin.builtin.wrapper;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.ScriptRuntime;

/** Reaching Java classes from scripts, as {@code Java}. */
public final class JavaWrapper {
    private JavaWrapper() {
    }

    /** The class named, as scripts use it: static members, and {@code new}. */
    public static Object loadClass(String className) throws ClassNotFoundException {
        Context cx = Context.getCurrentContext();
        return new NativeJavaClass(ScriptRuntime.getTopCallScope(cx), Class.forName(className));
    }
}
