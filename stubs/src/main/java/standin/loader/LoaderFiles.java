// Part of the NeoForge stand-in loader: finds a mod's class-path root and its class files.
package standin.loader;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

/** Class-path helpers of the NeoForge stand-in loader. */
final class LoaderFiles {
    private LoaderFiles() {}

    /** The folder or jar root that holds {@code resource}, found from the resource's URL. */
    static Path rootOf(URL url, String resource) throws IOException {
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                } catch (java.nio.file.FileSystemAlreadyExistsException ex) {
                    fs = FileSystems.getFileSystem(uri);
                }
                return fs.getPath("/");
            }
            Path file = Path.of(uri);
            for (int i = 0; i < resource.split("/").length; i++) file = file.getParent();
            return file;
        } catch (URISyntaxException ex) {
            throw new IOException(ex);
        }
    }

    /** Every {@code .class} file under a root. */
    static Stream<Path> classFiles(Path root) throws IOException {
        return Files.walk(root).filter(p -> p.toString().endsWith(".class"));
    }
}
