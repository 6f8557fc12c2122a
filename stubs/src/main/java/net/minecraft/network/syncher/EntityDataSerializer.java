// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.network.syncher;

/** The kind of value a synced entity field holds. */
public interface EntityDataSerializer<T> {
}
