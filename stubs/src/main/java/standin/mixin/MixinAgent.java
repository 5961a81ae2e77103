// Stand-in piece: the java agent that hands loading classes to the real Mixin library, in place of a game launcher.
package standin.mixin;

import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.ISyntheticClassInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * The java agent that applies the mod's mixins in a plain JVM. {@link #premain} only installs a class file
 * transformer, which passes classes through untouched until a stand-in loader calls {@link #applyConfigs};
 * from then on it hands each class to Mixin's transformer and defines the classes that Mixin generates
 * (such as the argument bundles of {@code @ModifyArgs}) in the loader of the class that refers to them.
 * The JVM swallows exceptions thrown by transformers, so every failure is printed to standard error and
 * recorded in {@link #failures()}.
 */
public final class MixinAgent {

    /** Package prefixes (internal names) never handed to Mixin: the JDK, Mixin and what it uses, and this agent. */
    private static final List<String> EXCLUDED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "com/google/gson/", "com/google/common/", "standin/mixin/");
    private static final int CONSTANT_CLASS = 7;

    private static volatile Instrumentation instrumentation;
    private static volatile IMixinTransformer transformer;
    private static boolean bootstrapped;
    private static final Set<String> configs = new HashSet<>();
    private static final Set<String> loadedUnmixed = ConcurrentHashMap.newKeySet();
    private static final Set<String> generated = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger mixedClasses = new AtomicInteger();
    private static final List<String> failures = new ArrayList<>();

    private MixinAgent() {
    }

    /** Entry point of {@code -javaagent}: installs the transformer. Loads no game or mod class. */
    public static void premain(String args, Instrumentation inst) {
        // Named outright: Mixin's own services come first when this jar is last on the class path, and looking
        // them up through ServiceLoader then fails on their missing launcher classes.
        if (System.getProperty("mixin.service") == null) {
            System.setProperty("mixin.service", "standin.mixin.StandinMixinService");
        }
        // ClassLoader.defineClass is needed to define generated classes in the loader that refers to them.
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        inst.addTransformer(new Transformer(), false);
        instrumentation = inst;
    }

    /**
     * Bootstraps Mixin if not done yet, adds the configs not added before, and moves Mixin to its DEFAULT
     * phase so that they apply to every target class loaded from now on. Call it with all configs before
     * any target class is loaded: Mixin does not take up a config added after it has mixed a class. Fails
     * when the JVM was not started with this agent.
     */
    public static synchronized void applyConfigs(List<String> configResourceNames) {
        if (instrumentation == null) {
            throw new IllegalStateException("The Mixin agent is not running: start the JVM with"
                    + " -javaagent:<stubs jar>");
        }
        if (!bootstrapped) {
            MixinBootstrap.init();
            bootstrapped = true;
        }
        for (String name : configResourceNames) {
            if (configs.contains(name)) {
                continue;
            }
            if (mixedClasses.get() > 0) {
                recordFailure("Mixin config " + name + " was added after Mixin had mixed classes; Mixin will not"
                        + " apply it. Pass every config in the first applyConfigs call.", null);
            }
            Mixins.addConfiguration(name);
            configs.add(name);
        }
        if (transformer == null) {
            gotoPhase(Phase.INIT);
            gotoPhase(Phase.DEFAULT);
            transformer = ((StandinMixinService) MixinService.getService()).createTransformer();
        }
    }

    /**
     * Tells what went wrong while mixing: transformer exceptions, errors that Mixin logged, generated classes
     * that could not be defined, oldest first. Tests assert that it is empty.
     */
    public static List<String> failures() {
        synchronized (failures) {
            return List.copyOf(failures);
        }
    }

    /** Records a failure and prints it loudly to standard error. */
    static void recordFailure(String message, Throwable cause) {
        String entry = cause == null ? message : message + " (" + cause + ")";
        synchronized (failures) {
            failures.add(entry);
        }
        PrintStream err = System.err;
        synchronized (err) {
            err.println("!!!!!!!! MIXIN FAILURE: " + entry);
            if (cause != null) {
                cause.printStackTrace(err);
            }
        }
    }

    /** Tells whether a class (binary name) was loaded before Mixin was ready, and so was left unmixed. */
    static boolean loadedUnmixed(String className) {
        return loadedUnmixed.contains(className);
    }

    private static void gotoPhase(Phase phase) {
        try {
            Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
            method.setAccessible(true);
            method.invoke(null, phase);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mixin could not move to phase " + phase, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("This Mixin version has no MixinEnvironment.gotoPhase", e);
        }
    }

    private static boolean excluded(String internalName) {
        if (internalName.contains("$$Lambda")) {
            return true;
        }
        for (String prefix : EXCLUDED) {
            if (internalName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Defines, in {@code loader}, the classes generated by Mixin that {@code bytes} refers to and that are
     * not defined yet, and in turn those that they refer to.
     */
    private static void defineGenerated(IMixinTransformer mixin, ClassLoader loader, ProtectionDomain domain,
            byte[] bytes) throws ReflectiveOperationException {
        ClassReader reader = new ClassReader(bytes);
        char[] buffer = new char[reader.getMaxStringLength()];
        for (int i = 1; i < reader.getItemCount(); i++) {
            int offset = reader.getItem(i);
            if (offset <= 0 || reader.readByte(offset - 1) != CONSTANT_CLASS) {
                continue;
            }
            ISyntheticClassInfo info = mixin.getExtensions().getSyntheticClassRegistry()
                    .findSyntheticClass(reader.readUTF8(offset, buffer));
            if (info == null) {
                continue;
            }
            String name = info.getClassName().replace('/', '.');
            if (!generated.add(name)) {
                continue;
            }
            byte[] classBytes = mixin.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
            if (classBytes == null) {
                recordFailure("Mixin generated no bytes for its synthetic class " + name, null);
                continue;
            }
            Method define = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class,
                    int.class, int.class, ProtectionDomain.class);
            define.setAccessible(true);
            define.invoke(loader, name, classBytes, 0, classBytes.length, domain);
            defineGenerated(mixin, loader, domain, classBytes);
        }
    }

    /** Hands classes to Mixin once it is ready; before that, notes their names and passes them through. */
    private static final class Transformer implements ClassFileTransformer {

        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> classBeingRedefined,
                ProtectionDomain domain, byte[] bytes) {
            if (loader == null || internalName == null || classBeingRedefined != null || excluded(internalName)) {
                return null;
            }
            String name = internalName.replace('/', '.');
            IMixinTransformer mixin = transformer;
            if (mixin == null) {
                loadedUnmixed.add(name);
                return null;
            }
            if (generated.contains(name)) {
                return null;
            }
            try {
                byte[] mixed = mixin.transformClassBytes(name, name, bytes);
                if (mixed == null || mixed == bytes) {
                    return null;
                }
                mixedClasses.incrementAndGet();
                defineGenerated(mixin, loader, domain, mixed);
                return mixed;
            } catch (Throwable t) {
                recordFailure("Mixin failed to transform " + name, t);
                return null;
            }
        }
    }
}
