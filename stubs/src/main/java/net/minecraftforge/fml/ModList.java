// Stand-in for Forge 1.20.1 (FML), written for this project from the mod's calls.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import net.minecraftforge.forgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

/**
 * The loaded mods: every {@code [[mods]]} entry of each {@code META-INF/mods.toml} on the class path, and of
 * {@code stand-in/mods.toml} (the host and the mods the stand-in provides).
 */
public class ModList {
    private static final String[] FILES = {"META-INF/mods.toml", "stand-in/mods.toml"};
    private static ModList instance;

    private final Map<String, ModContainer> mods;

    private ModList(Map<String, ModContainer> mods) {
        this.mods = mods;
    }

    public static synchronized ModList get() {
        // The list is built on the first call by reading every matching mods.toml on the class
        // path, not by a mod loading pass as in Forge.
        if (instance == null) instance = new ModList(Collections.unmodifiableMap(scan()));
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    private static Map<String, ModContainer> scan() {
        Map<String, ModContainer> mods = new LinkedHashMap<>();
        ClassLoader loader = ModList.class.getClassLoader();
        try {
            for (String name : FILES) {
                Enumeration<URL> urls = loader.getResources(name);
                while (urls.hasMoreElements()) read(urls.nextElement(), mods);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    private static void read(URL url, Map<String, ModContainer> mods) throws IOException {
        CommentedConfig toml;
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            toml = new TomlParser().parse(in);
        }
        List<Config> entries = toml.getOrElse("mods", List.of());
        for (Config entry : entries) {
            String modId = entry.get("modId");
            if (modId == null) throw new IllegalStateException("A [[mods]] entry without modId in " + url);
            if (mods.containsKey(modId)) throw new IllegalStateException("Mod " + modId + " is present twice (" + url + ")");
            // The version is used as written: a ${file.jarVersion} placeholder is not replaced
            // from the jar's manifest as Forge does.
            ModInfo info = new ModInfo(modId, new DefaultArtifactVersion(entry.getOrElse("version", "0.0NONE")));
            mods.put(modId, new ModContainer(info));
        }
    }

    private record ModInfo(String modId, ArtifactVersion version) implements IModInfo {
        @Override
        public ArtifactVersion getVersion() {
            return version;
        }
    }
}
