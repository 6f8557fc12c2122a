// Stand-in for Forge 1.20.1 (FML), written for this project from the mod's calls.
package net.minecraftforge.fml.config;

import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;

/** One config file of a mod: its kind, spec, file name and, once loaded, its data. */
public class ModConfig {
    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;
    private final String fileName;
    private CommentedConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this(type, spec, modId, String.format(Locale.ROOT, "%s-%s.toml", modId, type.extension()));
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    void setConfigData(CommentedConfig configData) {
        this.configData = configData;
        spec.acceptConfig(configData);
    }

    /** COMMON and CLIENT files live in the game's config folder; SERVER files in each world's serverconfig. */
    public enum Type {
        COMMON,
        CLIENT,
        SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
