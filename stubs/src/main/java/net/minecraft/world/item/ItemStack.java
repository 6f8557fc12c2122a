// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** A number of one item, with an optional tag; saved with the item's registry id. */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** The stack saved in the tag; empty when its item is unknown. */
    public static ItemStack m_41712_(CompoundTag saved) {
        String id = saved.m_128461_("id");
        if (id.isEmpty()) return f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, saved.m_128445_("Count"));
        if (saved.m_128441_("tag")) stack.tag = saved.m_128469_("tag").m_6426_();
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag saved) {
        ResourceLocation id = item == null ? null : ForgeRegistries.ITEMS.getKey(item);
        saved.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        saved.m_128344_("Count", (byte) count);
        if (tag != null) saved.m_128365_("tag", tag.m_6426_());
        return saved;
    }

    @Nullable
    public Item m_41720_() {
        // Gives null for an empty stack, unlike the game, which gives the air item.
        return m_41619_() ? null : item;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    public int m_41741_() {
        return item == null ? 64 : item.m_41459_();
    }

    public boolean m_150930_(Item other) {
        return !m_41619_() && item == other;
    }

    @Nullable
    public CompoundTag stubTag() {
        return tag;
    }

    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128441_(key) ? tag.m_128469_(key) : null;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    @Override
    public String toString() {
        // The tag is added here; the game prints only the count and the item.
        return m_41619_() ? "empty" : count + " " + item + (Objects.isNull(tag) ? "" : " " + tag);
    }
}
