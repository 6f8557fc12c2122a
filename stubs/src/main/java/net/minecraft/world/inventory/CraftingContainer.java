// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** The slots of a crafting grid. */
public interface CraftingContainer extends Container {
}
