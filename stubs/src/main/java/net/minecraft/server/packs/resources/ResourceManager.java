// Stand-in for Minecraft's ResourceManager: the client's resources, read from the class path's assets folders.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * The client's resources: every {@code assets/<namespace>/...} file on the class path, as the
 * game's resource packs hold them.
 */
public class ResourceManager {

    /**
     * Every resource under {@code assets/<namespace>/<path>/} whose identifier
     * ({@code namespace:path/...}) {@code filter} accepts.
     */
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new HashMap<>();
        try {
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith("assets/") && !name.endsWith("/")) {
                            add(found, name.substring("assets/".length()), path, filter);
                        }
                    }
                } else {
                    Path dir = Path.of(URI.create(root.toString()));
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            add(found, dir.relativize(file).toString().replace('\\', '/'), path, filter);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static void add(Map<Identifier, Resource> found, String relative, String path,
            Predicate<Identifier> filter) {
        // relative is "<namespace>/<path...>"; only files under the asked folder count.
        int slash = relative.indexOf('/');
        if (slash < 0 || !relative.startsWith(path + "/", slash + 1)) return;
        Identifier id = Identifier.fromNamespaceAndPath(relative.substring(0, slash), relative.substring(slash + 1));
        if (filter.test(id)) found.put(id, new Resource());
    }
}
