// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** The registries a level sees. */
public interface RegistryAccess {

    <T> HolderGetter<T> m_255025_(ResourceKey<? extends Registry<T>> registryKey);
}
