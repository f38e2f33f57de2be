package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

/** Stand-in for NeoForge 21.1's ModConfigSpec: typed values with defaults and comments, read from a TOML file. */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    /** Reads the file, writing it anew with defaults and comments where it is missing or holds an invalid value. */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean existed = Files.exists(file);
        CommentedFileConfig fileConfig = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build();
        fileConfig.load();
        boolean corrected = !existed;
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(fileConfig.get(value.path))) {
                fileConfig.set(value.path, value.defaultValue);
                corrected = true;
            }
        }
        comments.forEach(fileConfig::setComment);
        if (corrected) {
            fileConfig.save();
        }
        fileConfig.close();
        config = fileConfig;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        /** The comment for the next section or value. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            // A dotted section name stays one key here, whereas NeoForge splits it on dots into
            // nested sections.
            path.add(section);
            takeComment(List.copyOf(path));
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(at(name), defaultValue));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(at(name), defaultValue, defaultValue.getClass()::isInstance));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            // The stored comment gets no range line here, unlike NeoForge, which appends the
            // allowed range to it.
            return add(new IntValue(at(name), defaultValue, v -> v instanceof Integer i && i >= min && i <= max));
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(values, comments);
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private List<String> at(String name) {
            // A dotted value name stays one key here too, whereas NeoForge splits it into a nested
            // path.
            List<String> valuePath = new ArrayList<>(path);
            valuePath.add(name);
            takeComment(valuePath);
            return valuePath;
        }

        private void takeComment(List<String> target) {
            if (comment != null) {
                comments.put(target, comment);
                comment = null;
            }
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return spec.config.get(path);
        }

        public T getDefault() { return defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, v -> v instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, Predicate<Object> validator) {
            super(path, defaultValue, validator);
        }
    }
}
