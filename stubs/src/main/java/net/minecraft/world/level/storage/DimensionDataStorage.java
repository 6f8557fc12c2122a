// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** A level's saved data, one file per name: {@code <dir>/<name>.dat}. */
public class DimensionDataStorage {
    private final File dir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(File dir) {
        this.dir = dir;
    }

    /** The data under that name: from memory, else read from its file, else newly made. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData known = cache.get(name);
        if (known != null) return (T) known;
        T data;
        try {
            CompoundTag root = NbtIo.read(file(name));
            data = root == null ? create.get() : load.apply(root.m_128469_("data"));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read saved data " + name, e);
        }
        cache.put(name, data);
        return data;
    }

    /** Writes every data that changed. */
    public void stubSave() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            try {
                if (entry.getValue().m_77764_()) {
                    dir.mkdirs();
                    entry.getValue().stubSave(file(entry.getKey()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not save data " + entry.getKey(), e);
            }
        }
    }

    private File file(String name) {
        return new File(dir, name + ".dat");
    }
}
