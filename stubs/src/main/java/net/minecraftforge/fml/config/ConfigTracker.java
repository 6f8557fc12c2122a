// Stand-in for Forge 1.20.1 (FML), written for this project from the mod's calls.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * Every registered config file, by kind. Loading reads {@code <dir>/<file name>} (TOML), fills in what is missing
 * or invalid from the spec and writes the file back when that changed anything.
 */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<String, ModConfig> byFileName = new LinkedHashMap<>();
    private final Map<ModConfig.Type, List<ModConfig>> byType = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) byType.put(type, new ArrayList<>());
    }

    public synchronized void trackConfig(ModConfig config) {
        if (byFileName.containsKey(config.getFileName()))
            throw new IllegalStateException("Config file " + config.getFileName() + " is already registered by mod "
                    + byFileName.get(config.getFileName()).getModId());
        byFileName.put(config.getFileName(), config);
        byType.get(config.getType()).add(config);
    }

    public synchronized void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : byType.get(type)) load(config, dir);
    }

    public synchronized void saveConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : byType.get(type)) {
            CommentedConfig data = config.getConfigData();
            if (data == null) continue;
            try {
                Files.createDirectories(dir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            TomlFormat.instance().createWriter().write(data, dir.resolve(config.getFileName()), WritingMode.REPLACE);
        }
    }

    private static void load(ModConfig config, Path dir) {
        Path file = dir.resolve(config.getFileName());
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .preserveInsertionOrder().sync().writingMode(WritingMode.REPLACE).build();
        if (Files.exists(file)) data.load();
        if (config.getSpec().correct(data)) data.save();
        // Unlike Forge, loading posts no config loading event to the mod's bus and sets up no
        // watch that reloads the file when it changes.
        config.setConfigData(data);
    }
}
