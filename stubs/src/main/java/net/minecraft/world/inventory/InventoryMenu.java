// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The menu a player has open when no other is: the inventory and its 2x2 crafting grid. */
public class InventoryMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new CraftSlots();

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
    }

    public CraftingContainer m_39730_() {
        return craftSlots;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    private static final class CraftSlots extends SimpleContainer implements CraftingContainer {
        CraftSlots() {
            super(4);
        }
    }
}
