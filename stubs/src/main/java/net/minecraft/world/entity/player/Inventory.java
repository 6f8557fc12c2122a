// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.Objects;
import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A player's items: 36 main slots (0-8 the hotbar), 4 armour slots and the off hand. */
public class Inventory extends SimpleContainer {
    private static final int MAIN = 36;
    private static final int OFF_HAND = 40;

    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) {
        super(41);
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return m_8020_(f_35977_);
    }

    /** Puts the stack in the selected hotbar slot. */
    public void stubSetSelected(ItemStack stack) {
        m_6836_(f_35977_, stack);
    }

    public ItemStack stubOffHand() {
        return m_8020_(OFF_HAND);
    }

    public int m_18947_(Item item) {
        int count = 0;
        for (int slot = 0; slot < m_6643_(); slot++) {
            if (m_8020_(slot).m_150930_(item)) count += m_8020_(slot).m_41613_();
        }
        return count;
    }

    /**
     * Removes up to {@code max} matching items from this inventory and then from {@code craftSlots};
     * {@code max} 0 only counts, a negative {@code max} removes all. Returns how many were found.
     */
    public int m_36022_(Predicate<ItemStack> matches, int max, Container craftSlots) {
        int found = clearOrCount(this, matches, max, 0);
        return found + clearOrCount(craftSlots, matches, max, found);
    }

    private static int clearOrCount(Container container, Predicate<ItemStack> matches, int max, int already) {
        int found = 0;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack.m_41619_() || !matches.test(stack)) continue;
            if (max == 0) {
                found += stack.m_41613_();
                continue;
            }
            int take = max < 0 ? stack.m_41613_() : Math.min(stack.m_41613_(), max - already - found);
            if (take <= 0) break;
            found += take;
            stack.m_41774_(take);
            if (stack.m_41619_()) container.m_6836_(slot, ItemStack.f_41583_);
            container.m_6596_();
        }
        return found;
    }

    /**
     * Puts the stack into matching stacks, then empty main slots; what fits is taken out of
     * {@code stack}. True when all of it fitted.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int slot = 0; slot < MAIN && !stack.m_41619_(); slot++) {
            ItemStack here = m_8020_(slot);
            if (!here.m_41619_() && here.m_150930_(stack.m_41720_())
                    && Objects.equals(here.stubTag(), stack.stubTag())) {
                int move = Math.min(stack.m_41613_(), here.m_41741_() - here.m_41613_());
                if (move > 0) {
                    here.m_41764_(here.m_41613_() + move);
                    stack.m_41774_(move);
                }
            }
        }
        for (int slot = 0; slot < MAIN && !stack.m_41619_(); slot++) {
            if (m_8020_(slot).m_41619_()) {
                int move = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(move);
                m_6836_(slot, placed);
                stack.m_41774_(move);
            }
        }
        return stack.m_41619_();
    }
}
