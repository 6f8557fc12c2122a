// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.material;

/** A kind of fluid; named as the type of fluid tags. */
public class Fluid {
}
