// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.block;

/** NONE; LEFT_RIGHT flips z; FRONT_BACK flips x. */
public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK
}
