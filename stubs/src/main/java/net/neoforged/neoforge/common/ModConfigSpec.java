// Stand-in for NeoForge's ModConfigSpec: a config file's entries, written to and read from TOML with night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The entries of one config file. The stand-in loader calls {@link #load(Path)}, which writes the
 * file with every default and comment when it is missing, and reads each entry's value back.
 */
public final class ModConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModConfigSpec");

    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Reads the file into the values, writing it first when it does not exist. An entry missing
     * from the file or failing its check answers its default; a file that cannot be parsed leaves
     * the values unloaded, so reading them fails as it does before any load.
     */
    public void load(Path file) {
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                TomlFormat.instance().createWriter().write(defaults(), file, WritingMode.REPLACE);
            }
            CommentedConfig read = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
            for (ConfigValue<?> v : values) v.read(read);
        } catch (IOException | RuntimeException ex) {
            LOGGER.error("Failed to load config {}", file, ex);
            for (ConfigValue<?> v : values) v.loaded = false;
        }
    }

    private CommentedConfig defaults() {
        // Entries keep the schema's order in the file.
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.defaultValue);
            if (v.comment != null) out.setComment(v.path, " " + v.comment);
        }
        return out;
    }

    /** Builds a spec; categories nest through {@link #push} and {@link #pop}. */
    public static final class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String path) {
            currentPath.add(path);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /** The comment of the next defined entry. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(path, defaultValue, v -> v != null && defaultValue.getClass().isInstance(v));
        }

        public ConfigValue<Integer> defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                                                                        Predicate<Object> elementValidator) {
            return add(path, defaultValue, v -> v instanceof List<?> list && list.stream().allMatch(elementValidator));
        }

        private <T> ConfigValue<T> add(String path, T defaultValue, Predicate<Object> check) {
            List<String> full = new ArrayList<>(currentPath);
            full.add(path);
            ConfigValue<T> value = new ConfigValue<>(full, defaultValue, check, comment);
            comment = null;
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    /** One entry's handle; {@link #get()} fails until its file has been loaded. */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> check;
        private final String comment;
        private volatile T value;
        private volatile boolean loaded;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> check, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.check = check;
            this.comment = comment;
        }

        public T get() {
            if (!loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        @SuppressWarnings("unchecked")
        private void read(CommentedConfig config) {
            Object raw = config.get(path);
            value = check.test(raw) ? (T) raw : defaultValue;
            loaded = true;
        }
    }
}
