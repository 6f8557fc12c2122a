// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.block.entity;

/** Extra data of a block; no stand-in block has one. */
public abstract class BlockEntity {
}
