// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.core;

/** A point in space; {@link net.minecraft.world.phys.Vec3} is the stand-in's only one. */
public interface Position {
}
