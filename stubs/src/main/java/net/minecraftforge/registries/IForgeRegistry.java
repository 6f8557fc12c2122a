// Stand-in for Forge 1.20.1 (registries), written for this project from the mod's calls.
package net.minecraftforge.registries;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** Game objects of one kind by id. */
public interface IForgeRegistry<V> {
    /** The object with this id; for a registry with a default (blocks, items: air), that default when unknown. */
    @Nullable
    V getValue(ResourceLocation key);

    @Nullable
    ResourceLocation getKey(V value);

    /** Adds an object under an id, as registration does; an id or object can be registered once. */
    void stubRegister(ResourceLocation key, V value);
}
