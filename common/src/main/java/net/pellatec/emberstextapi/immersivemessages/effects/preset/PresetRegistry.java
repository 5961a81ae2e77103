package net.pellatec.emberstextapi.immersivemessages.effects.preset;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import net.pellatec.emberstextapi.immersivemessages.api.MarkupParser;
import net.pellatec.emberstextapi.immersivemessages.effects.EffectRegistry;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The presets the mod ships, by name: read at client start from
 * {@code assets/emberstextapi/presets.json}, an object mapping each name to its chain of effects
 * ({@code [{"type": "wave", "params": {"amplitude": 1}}, ...]}, outermost first).
 */
public final class PresetRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger(PresetRegistry.class);
    private static final String FILE = "/assets/emberstextapi/presets.json";
    private static final SortedMap<String, PresetDefinition> PRESETS = new TreeMap<>();

    private PresetRegistry() {}

    /** Reads the shipped presets, replacing any read before. */
    public static synchronized void load() {
        PRESETS.clear();
        try (InputStream in = PresetRegistry.class.getResourceAsStream(FILE)) {
            JsonObject root = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> preset : root.entrySet()) {
                String name = preset.getKey().toLowerCase(Locale.ROOT);
                // A tag of this name would mean the effect or format, so the preset could never be written.
                if (MarkupParser.FORMATS.contains(name) || EffectRegistry.isRegistered(name)) {
                    LOGGER.warn("Preset '{}' is named like an effect or formatting tag; skipped", name);
                    continue;
                }
                List<PresetDefinition.EffectEntry> chain = new ArrayList<>();
                for (JsonElement effect : preset.getValue().getAsJsonArray()) {
                    JsonObject entry = effect.getAsJsonObject();
                    Map<String, Object> params = entry.has("params")
                            ? new Gson().fromJson(entry.get("params"), Map.class) : Map.of();
                    chain.add(new PresetDefinition.EffectEntry(entry.get("type").getAsString(), params));
                }
                PRESETS.put(name, new PresetDefinition(chain));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The preset names, sorted. */
    public static synchronized SortedSet<String> names() {
        return Collections.unmodifiableSortedSet(new TreeSet<>(PRESETS.keySet()));
    }

    /** The preset of that name, or null. */
    public static synchronized @Nullable PresetDefinition get(String name) {
        return PRESETS.get(name);
    }
}
