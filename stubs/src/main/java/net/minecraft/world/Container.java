// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Numbered item slots. */
public interface Container {

    int m_6643_();

    boolean m_7983_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    void m_6596_();
}
