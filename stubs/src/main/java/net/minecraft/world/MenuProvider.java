// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Makes a menu and names it. */
public interface MenuProvider extends MenuConstructor {

    Component m_5446_();
}
