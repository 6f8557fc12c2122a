// Stand-in for Forge 1.20.1 (FML), written for this project from the mod's calls.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** What a mod being loaded registers with the loader: here, its config files. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeModId;

    private ModLoadingContext() { }

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** The mod whose construction is under way (it names the default config files). */
    public void stubSetActiveMod(String modId) {
        this.activeModId = modId;
    }

    /** Registers a config file named {@code <modid>-<type>.toml}. */
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, activeMod()));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, activeMod(), fileName));
    }

    private String activeMod() {
        if (activeModId == null) throw new IllegalStateException("No mod is being loaded");
        return activeModId;
    }
}
