// Stand-in for Minecraft 1.20.1 (client): the screen of a chest-like menu. Its slot grid is drawn as one line
// saying its size, then a line for each filled slot, since slots are not rendered. Written for this project.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int slots = f_97732_.m_39261_().m_6643_();
        graphics.m_280056_(f_96547_, slots + " slots (" + slots / 9 + " rows of 9)", f_97735_, f_97736_, 0x404040, false);
        for (int i = 0; i < f_97732_.f_38839_.size(); i++) {
            ItemStack stack = f_97732_.f_38839_.get(i).m_7993_();
            if (!stack.m_41619_()) graphics.m_280056_(f_96547_, "slot " + i + ": " + stack, f_97735_, f_97736_, 0x404040, false);
        }
    }
}
