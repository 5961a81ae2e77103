// Stand-in for KubeJS's ScriptManager: loads the plugins, keeps one Rhino scope per script type and runs script files.
package dev.latvian.mods.kubejs.script;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.plugin.builtin.wrapper.JavaWrapper;
import dev.latvian.mods.kubejs.plugin.builtin.wrapper.UtilsWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.Scriptable;

/**
 * KubeJS as a mod: reads every {@code kubejs.plugins.txt} on the class path, constructs the plugins
 * named there, gives each script type a scope with the plugins' bindings and event groups, and runs
 * script files in them.
 */
public final class ScriptManager {
    private static final Map<ScriptType, Scriptable> SCOPES = new EnumMap<>(ScriptType.class);

    private ScriptManager() {
    }

    /** Loads the plugins and makes the scopes anew, as KubeJS does when the game starts. */
    public static void load() {
        List<KubeJSPlugin> plugins = new ArrayList<>();
        try {
            ClassLoader loader = ScriptManager.class.getClassLoader();
            for (URL url : Collections.list(loader.getResources("kubejs.plugins.txt"))) {
                try (InputStream in = url.openStream()) {
                    for (String name : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                        if (name.isBlank()) continue;
                        plugins.add((KubeJSPlugin) Class.forName(name.trim()).getConstructor().newInstance());
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot load a KubeJS plugin", ex);
        }
        EventGroupRegistry events = new EventGroupRegistry();
        plugins.forEach(plugin -> plugin.registerEvents(events));
        try (Context cx = enter()) {
            for (ScriptType type : ScriptType.values()) {
                Scriptable scope = cx.initStandardObjects();
                BindingRegistry bindings = new BindingRegistry(scope);
                bindings.add("Java", JavaWrapper.class);
                bindings.add("Utils", UtilsWrapper.class);
                plugins.forEach(plugin -> plugin.registerBindings(bindings));
                for (EventGroup group : events.groups) {
                    Scriptable object = cx.newObject(scope);
                    for (EventHandler handler : group.handlers) {
                        if (handler.type != type) continue;
                        // Scripts listen by calling the event on the group: Group.event(e => ...).
                        object.put(handler.name, object, new LambdaFunction(scope, handler.name, 1,
                                (c, s, self, args) -> {
                                    handler.listen((Function) args[0]);
                                    return null;
                                }));
                    }
                    scope.put(group.name, scope, object);
                }
                SCOPES.put(type, scope);
            }
        }
        plugins.forEach(KubeJSPlugin::afterInit);
    }

    /** Runs a script file in the scope of its type; its own top-level names stay its own. */
    public static void run(ScriptType type, Path file) {
        Scriptable shared = SCOPES.get(type);
        if (shared == null) throw new IllegalStateException("KubeJS is not loaded on this loader");
        try (Context cx = enter(); Reader in = Files.newBufferedReader(file)) {
            Scriptable scope = cx.newObject(shared);
            scope.setPrototype(shared);
            scope.setParentScope(null);
            cx.evaluateReader(scope, in, file.getFileName().toString(), 1, null);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }
}
