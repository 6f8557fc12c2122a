// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * An open menu: its type, container id and slots. The server's menu keeps the client's copy of it up to date, as the
 * game's packets do.
 */
public abstract class AbstractContainerMenu {
    @Nullable
    private final MenuType<?> menuType;
    public final int f_38840_;
    public final List<Slot> f_38839_ = new ArrayList<>();
    @Nullable
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    public abstract boolean m_6875_(Player player);

    /** A shift-click on the slot: not rebuilt (nothing in the stand-in calls it), so nothing moves. */
    public ItemStack m_7648_(Player player, int slot) {
        return ItemStack.f_41583_;
    }

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    /** A click on a slot: SWAP trades its stack with the player's hotbar slot numbered by the button. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        Slot slot = f_38839_.get(slotId);
        ItemStack held = player.m_150109_().m_8020_(button);
        player.m_150109_().m_6836_(button, slot.m_7993_());
        slot.m_5852_(held);
    }

    /** Sends the slots' stacks to the client's copy of the menu. */
    public void m_38946_() {
        if (remote != null) for (int i = 0; i < f_38839_.size(); i++) remote.f_38839_.get(i).m_5852_(f_38839_.get(i).m_7993_().m_41777_());
    }

    /** Links the client's copy of this menu and sends it everything, as opening the menu does. */
    public void stubSetRemote(AbstractContainerMenu clientMenu) {
        remote = clientMenu;
        m_38946_();
    }
}
