// Stand-in for Minecraft's Resource: one file of a resource pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * One file of the client's resources.
 */
public class Resource {
    private final URL location;

    /** A resource read from {@code location}. */
    public Resource(URL location) {
        this.location = location;
    }

    /** Opens the file for reading. */
    public InputStream open() throws IOException {
        return location.openStream();
    }
}
