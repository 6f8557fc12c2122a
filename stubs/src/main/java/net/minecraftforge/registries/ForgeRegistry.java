// Stand-in for Forge 1.20.1 (registries), written for this project from the mod's calls.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** A registry kept in insertion order, with an optional default for unknown ids. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    @Nullable
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    ForgeRegistry(ResourceLocation name, @Nullable ResourceLocation defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
    }

    @Override
    @Nullable
    public synchronized V getValue(ResourceLocation key) {
        V value = byKey.get(key);
        return value == null && defaultKey != null ? byKey.get(defaultKey) : value;
    }

    @Override
    @Nullable
    public synchronized ResourceLocation getKey(V value) {
        // An object that was never registered gives null here, even in a registry with a default,
        // while Forge's registry gives the default id.
        return keys.get(value);
    }

    @Override
    public synchronized void stubRegister(ResourceLocation key, V value) {
        if (byKey.containsKey(key))
            throw new IllegalStateException("Registry " + name + ": " + key + " is already registered");
        if (keys.containsKey(value))
            throw new IllegalStateException("Registry " + name + ": the object for " + key
                    + " is already registered as " + keys.get(value));
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
