// Stand-in for Minecraft 1.20.1 (client): the screen of a crafting table's menu. Its grid is drawn as one line,
// since slots are not rendered. Written for this project.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;

public class CraftingScreen extends AbstractContainerScreen<CraftingMenu> {
    public CraftingScreen(CraftingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280056_(f_96547_, "3x3 crafting grid", f_97735_, f_97736_, 0x404040, false);
    }
}
