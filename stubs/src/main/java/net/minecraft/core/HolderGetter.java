// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.core;

/** Looks up registered values; only passed along (see {@link RegistryAccess}). */
public interface HolderGetter<T> {
}
