// Stand-in for Minecraft 1.20.1, written for this project from the start's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a slot of a container. Its place on the screen is not kept. */
public class Slot {
    private final int slot;
    private final Container container;

    public Slot(Container container, int slot) {
        this.container = container;
        this.slot = slot;
    }

    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
    }
}
