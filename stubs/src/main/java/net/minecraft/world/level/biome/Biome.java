// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.biome;

/** A biome; the stand-in world has one. */
public class Biome {
}
