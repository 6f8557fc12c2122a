// Stand-in for Minecraft 1.20.1, written for this project from the start's calls.
package net.minecraft.world.inventory;

/** How a slot is clicked: SWAP is a hotbar number key pressed over it. */
public enum ClickType {
    SWAP
}
