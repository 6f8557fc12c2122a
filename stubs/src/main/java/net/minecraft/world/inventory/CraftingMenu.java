// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** A crafting table menu bound to a place. Crafting itself is not rebuilt. */
public class CraftingMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;

    public CraftingMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(MenuType.f_39968_, containerId);
        this.access = access;
    }

    /** Usable while the player stays within 8 blocks of the place. */
    @Override
    public boolean m_6875_(Player player) {
        return access.stubEvaluate((level, pos) -> player.m_20182_().m_82557_(Vec3.m_82512_(pos)) <= 64.0);
    }

    @Override
    public ItemStack m_7648_(Player player, int slot) {
        return ItemStack.f_41583_;
    }
}
