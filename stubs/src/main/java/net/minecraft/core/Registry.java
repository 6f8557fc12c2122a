// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.core;

/** A registry of values of one kind; only named as the type of registry keys. */
public interface Registry<T> {
}
