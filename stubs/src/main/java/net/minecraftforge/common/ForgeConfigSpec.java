// Stand-in for Forge 1.20.1, written for this project from the mod's calls.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import net.minecraftforge.fml.config.IConfigSpec;

/**
 * The values of one config file, by dotted path inside push/pop sections, each with its default, comment and
 * check. Values are read from the file the {@link net.minecraftforge.fml.config.ConfigTracker} loaded.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final Map<List<String>, ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private volatile CommentedConfig data;

    private ForgeConfigSpec(Map<List<String>, ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    @Override
    public boolean correct(CommentedConfig data) {
        boolean changed = false;
        // Keys in the file that no value defines stay in place in this stub, whereas Forge's
        // correction removes them.
        for (ConfigValue<?> value : values.values()) {
            Object raw = read(data, value.path);
            // A missing, mistyped or out-of-range value is reset to its default here, whereas
            // Forge clamps an out-of-range number to the nearer bound.
            if (raw == null || !value.check.test(raw)) {
                data.set(value.path, value.defaultValue);
                changed = true;
            }
            if (!Objects.equals(value.comment, data.getComment(value.path))) {
                if (value.comment == null) data.removeComment(value.path);
                else data.setComment(value.path, value.comment);
                changed = true;
            }
        }
        for (Map.Entry<List<String>, String> section : sectionComments.entrySet()) {
            if (!(read(data, section.getKey()) instanceof CommentedConfig)) continue;
            if (!section.getValue().equals(data.getComment(section.getKey()))) {
                data.setComment(section.getKey(), section.getValue());
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        this.data = data;
    }

    /** The value at the path, or null when it (or a section on the way) is missing or not a section. */
    private static Object read(CommentedConfig data, List<String> path) {
        CommentedConfig at = data;
        for (int i = 0; i < path.size() - 1; i++) {
            if (!(at.get(path.subList(i, i + 1)) instanceof CommentedConfig next)) return null;
            at = next;
        }
        return at.get(path.subList(path.size() - 1, path.size()));
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    public static class Builder {
        private final Map<List<String>, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder() { }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(split(path));
            if (comment != null) sectionComments.put(List.copyOf(currentPath), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop more elements than pushed");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(fullPath(path), defaultValue, comment, type::isInstance));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, withRange(min, max), min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(fullPath(path), defaultValue, withRange(min, max), min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, withRange(min, max), min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            Predicate<Object> check = raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(fullPath(path), defaultValue, comment, check));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(Collections.unmodifiableMap(new LinkedHashMap<>(values)),
                    Collections.unmodifiableMap(new LinkedHashMap<>(sectionComments)));
            for (ConfigValue<?> value : values.values()) value.spec = spec;
            return spec;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private String withRange(Object min, Object max) {
            String range = "Range: " + min + " ~ " + max;
            return comment == null ? range : comment + "\n" + range;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            List<String> path = ((ConfigValue<?>) value).path;
            if (values.containsKey(path))
                throw new IllegalArgumentException("Config value already defined: " + String.join(".", path));
            values.put(path, value);
            comment = null;
            return value;
        }
    }

    /** One value of the file; {@link #get()} reads it once the file is loaded. */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> check;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, Predicate<Object> check) {
            this.path = path;
            this.defaultValue = Objects.requireNonNull(defaultValue, "default value");
            this.comment = comment;
            this.check = check;
        }

        public T get() {
            CommentedConfig data = spec == null ? null : spec.data;
            if (data == null)
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            Object raw = read(data, path);
            return raw == null ? defaultValue : convert(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, integral(n -> n.longValue() >= min && n.longValue() <= max));
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long defaultValue, String comment, long min, long max) {
            super(path, defaultValue, comment, integral(n -> n.longValue() >= min && n.longValue() <= max));
        }

        @Override
        Long convert(Object raw) {
            return ((Number) raw).longValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    /** A whole number (as the TOML reader gives them: Integer or Long) that passes the range check. */
    private static Predicate<Object> integral(Function<Number, Boolean> inRange) {
        return raw -> (raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte)
                && inRange.apply((Number) raw);
    }
}
