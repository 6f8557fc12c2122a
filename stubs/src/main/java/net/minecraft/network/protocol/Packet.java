// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.network.protocol;

/** A packet handled by a listener of type T. */
public interface Packet<T> {
}
