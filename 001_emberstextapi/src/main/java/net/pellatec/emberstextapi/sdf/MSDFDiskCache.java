/*
 * Saves and loads a map of code point to PreBakedMSDF as one binary file per CacheKey. The file
 * name joins the font hash with a hash of every key field. load accepts a file only if the header
 * constant, the VERSION and the full stored key all match. Otherwise it returns an empty map, and
 * it does the same on any read error. store writes a .tmp sibling, closes it, then moves it over
 * the final name and ignores I/O failures. writeKey and readKey must keep the same field order.
 */
package net.pellatec.emberstextapi.sdf;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

public final class MSDFDiskCache {

    private static final int MAGIC = 0x454D4446;        // 'EMDF'
    private static final int VERSION = 2;

    private MSDFDiskCache() {}

    public static Path fileFor(Path baseDir, PreBakedMSDFCache.CacheKey key) {
        // Long.toHexString prints negative hashes as unsigned hex, so the name never contains a
        // minus sign.
        String name = Long.toHexString(key.fontHash()) + "_"
                + Integer.toHexString(stableKeyHash(key)) + ".msdfcache";
        return baseDir.resolve(name);
    }

    public static Map<Integer, PreBakedMSDF> load(Path baseDir, PreBakedMSDFCache.CacheKey key) {
        Path file = fileFor(baseDir, key);
        // Every failure path returns the immutable Map.of(), while a successful read returns a
        // mutable HashMap.
        if (!Files.isRegularFile(file)) return Map.of();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            if (in.readInt() != MAGIC) return Map.of();
            if (in.readInt() != VERSION) return Map.of();
            PreBakedMSDFCache.CacheKey stored = readKey(in);
            // Two keys can share a file name when their hashes collide; comparing the full stored
            // key rejects the other key's file.
            if (!stored.equals(key)) return Map.of();
            // A negative count skips the loop. A negative len throws NegativeArraySizeException
            // and a truncated file throws EOFException; both are caught below.
            int count = in.readInt();
            Map<Integer, PreBakedMSDF> result = new HashMap<>();
            for (int i = 0; i < count; i++) {
                int cp = in.readInt();
                int texW = in.readInt();
                int texH = in.readInt();
                float bearingLeft = in.readFloat();
                float bearingTop = in.readFloat();
                float oversample = in.readFloat();
                int len = in.readInt();
                byte[] data = new byte[len];
                in.readFully(data);
                // A code point repeated in the file keeps its last record.
                result.put(cp, new PreBakedMSDF(data, texW, texH, bearingLeft, bearingTop, oversample));
            }
            return result;
        } catch (IOException | RuntimeException e) {
            return Map.of();
        }
    }

    public static void store(Path baseDir, PreBakedMSDFCache.CacheKey key, Map<Integer, PreBakedMSDF> glyphs) {
        try {
            Files.createDirectories(baseDir);
            Path file = fileFor(baseDir, key);
            // A write that dies midway leaves only the .tmp file, which load never opens because
            // it looks only at the final name.
            Path tmp = file.resolveSibling(file.getFileName().toString() + ".tmp");
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(tmp)))) {
                out.writeInt(MAGIC);
                out.writeInt(VERSION);
                writeKey(out, key);
                out.writeInt(glyphs.size());
                for (Map.Entry<Integer, PreBakedMSDF> e : glyphs.entrySet()) {
                    PreBakedMSDF g = e.getValue();
                    out.writeInt(e.getKey());
                    out.writeInt(g.texW());
                    out.writeInt(g.texH());
                    out.writeFloat(g.bearingLeft());
                    out.writeFloat(g.bearingTop());
                    out.writeFloat(g.oversample());
                    out.writeInt(g.msdfData().length);
                    out.write(g.msdfData());
                }
            }
            // The output stream is closed by the try block before this move, so the moved file
            // holds all flushed bytes.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Non-fatal: a failed cache write is ignored.
        }
    }

    /**
     * Field order and types here must mirror readKey exactly, or every stored key fails the
     * equality check in load.
     */
    private static void writeKey(DataOutputStream out, PreBakedMSDFCache.CacheKey k) throws IOException {
        out.writeLong(k.fontHash());
        out.writeInt(k.sdfResolution());
        out.writeInt(k.padding());
        out.writeFloat(k.spread());
        out.writeFloat(k.fontSize());
        out.writeFloat(k.oversample());
        out.writeFloat(k.pxRange());
        out.writeFloat(k.angleThreshold());
        out.writeFloat(k.shiftX());
        out.writeFloat(k.shiftY());
        out.writeUTF(k.skip());
    }

    private static PreBakedMSDFCache.CacheKey readKey(DataInputStream in) throws IOException {
        return new PreBakedMSDFCache.CacheKey(
                in.readLong(),
                in.readInt(),
                in.readInt(),
                in.readFloat(),
                in.readFloat(),
                in.readFloat(),
                in.readFloat(),
                in.readFloat(),
                in.readFloat(),
                in.readFloat(),
                in.readUTF());
    }

    /**
     * Each term uses a hash fixed by the Java specification (Long.hashCode, floatToIntBits,
     * String.hashCode), so a given key yields the same file name on every run; overflow simply
     * wraps.
     */
    private static int stableKeyHash(PreBakedMSDFCache.CacheKey k) {
        int h = 1;
        h = 31 * h + Long.hashCode(k.fontHash());
        h = 31 * h + k.sdfResolution();
        h = 31 * h + k.padding();
        h = 31 * h + Float.floatToIntBits(k.spread());
        h = 31 * h + Float.floatToIntBits(k.fontSize());
        h = 31 * h + Float.floatToIntBits(k.oversample());
        h = 31 * h + Float.floatToIntBits(k.pxRange());
        h = 31 * h + Float.floatToIntBits(k.angleThreshold());
        h = 31 * h + Float.floatToIntBits(k.shiftX());
        h = 31 * h + Float.floatToIntBits(k.shiftY());
        h = 31 * h + k.skip().hashCode();
        return h;
    }
}
