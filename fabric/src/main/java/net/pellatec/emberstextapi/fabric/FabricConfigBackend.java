/*
 * Keeps each config side's settings in a pretty-printed JSON file in the platform config
 * directory, with one object per category. register writes the schema defaults only when the file
 * is absent, so existing edits are kept. load reads the file and fills in every schema entry,
 * using the entry's default for anything missing, malformed or unreadable.
 */
package net.pellatec.emberstextapi.fabric;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pellatec.emberstextapi.config.ConfigBackend;
import net.pellatec.emberstextapi.config.ConfigEntry;
import net.pellatec.emberstextapi.config.ConfigSchema;
import net.pellatec.emberstextapi.config.ConfigSide;
import net.pellatec.emberstextapi.config.ConfigValues;
import net.pellatec.emberstextapi.platform.PlatformHelper;

public final class FabricConfigBackend implements ConfigBackend {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    @Override
    public void register(ConfigSide side) {
        Path path = pathFor(side);
        if (!Files.exists(path)) {
            writeDefaults(side, path);
        }
    }

    @Override
    public ConfigValues load(ConfigSide side) {
        Path path = pathFor(side);
        Map<String, Object> out = new HashMap<>();
        JsonObject root;
        try {
            // A missing file gives an empty root, so every entry takes its default and nothing is
            // written here.
            root = Files.exists(path)
                    ? GSON.fromJson(Files.readString(path), JsonObject.class)
                    : new JsonObject();
        } catch (IOException | RuntimeException ex) {
            EmbersTextAPIFabric.LOGGER.error("Failed to read config {}, using defaults", path, ex);
            root = new JsonObject();
        }
        // Gson returns null for an empty or whitespace-only file instead of throwing, so this
        // guard stops readEntry from dereferencing null.
        if (root == null) root = new JsonObject();

        // Only schema keys are copied, so extra keys in the file never reach ConfigValues.
        for (ConfigEntry e : ConfigSchema.entries(side)) {
            out.put(e.key(), readEntry(root, e));
        }
        return new ConfigValues(out);
    }

    @Override
    public void onReload(Runnable callback) {
    }

    private static Object readEntry(JsonObject root, ConfigEntry e) {
        try {
            // If the category value is not a JSON object, getAsJsonObject throws
            // ClassCastException, and the catch below turns that into the default.
            JsonObject cat = root.getAsJsonObject(e.category());
            if (cat == null || !cat.has(e.name())) return e.defaultValue();
            return switch (e.type()) {
                case BOOL -> cat.get(e.name()).getAsBoolean();
                case INT  -> cat.get(e.name()).getAsInt();
                case STRING -> cat.get(e.name()).getAsString();
                case STRING_LIST -> {
                    List<String> list = new ArrayList<>();
                    cat.getAsJsonArray(e.name()).forEach(el -> list.add(el.getAsString()));
                    yield list;
                }
            };
        } catch (RuntimeException ex) {
            // A type mismatch falls back to the default for the whole entry. For example, "abc"
            // stored for an INT entry makes getAsInt throw NumberFormatException. A STRING_LIST
            // with one bad element is dropped entirely rather than partly kept.
            return e.defaultValue();
        }
    }

    @SuppressWarnings("unchecked")
    private static void writeDefaults(ConfigSide side, Path path) {
        JsonObject root = new JsonObject();
        for (ConfigEntry e : ConfigSchema.entries(side)) {
            // Entries that share a category reuse the object made for the first of them, so the
            // category fills up across iterations. Adding it to root again below only replaces it
            // with the same object.
            JsonObject cat = root.has(e.category()) ? root.getAsJsonObject(e.category()) : new JsonObject();
            switch (e.type()) {
                // These casts require each default to match its declared type; a mismatch throws
                // ClassCastException, which nothing here catches.
                case BOOL -> cat.addProperty(e.name(), (Boolean) e.defaultValue());
                case INT  -> cat.addProperty(e.name(), (Integer) e.defaultValue());
                case STRING -> cat.addProperty(e.name(), (String) e.defaultValue());
                case STRING_LIST -> {
                    JsonArray arr = new JsonArray();
                    ((List<String>) e.defaultValue()).forEach(arr::add);
                    cat.add(e.name(), arr);
                }
            }
            root.add(e.category(), cat);
        }
        try {
            // Parent directories are created first so the write works when the config directory
            // does not exist yet. A failed write is only logged, and load then falls back to the
            // defaults.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(root));
        } catch (IOException ex) {
            EmbersTextAPIFabric.LOGGER.error("Failed to write default config {}", path, ex);
        }
    }

    private static Path pathFor(ConfigSide side) {
        // Any side other than CLIENT, null included, maps to the server file.
        String file = side == ConfigSide.CLIENT
                ? "emberstextapi-client.json"
                : "emberstextapi-server.json";
        return PlatformHelper.getInstance().getConfigDir().resolve(file);
    }
}
