// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod names, and the plain banner of each colour with its block, registered under their ids. */
public final class Items {
    public static final Item f_42258_ = register("fire_charge");
    public static final Item f_42363_ = register("snowball");
    public static final Item f_151041_ = register("amethyst_shard");
    public static final Item f_41999_ = register("ink_sac");
    public static final Item f_42200_ = register("iron_nugget");

    static {
        for (DyeColor color : DyeColor.values()) {
            ResourceLocation id = new ResourceLocation("minecraft", color.name().toLowerCase(Locale.ROOT) + "_banner");
            Block block = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.0F, 1.0F));
            ForgeRegistries.BLOCKS.stubRegister(id, block);
            ForgeRegistries.ITEMS.stubRegister(id, new BannerItem(block, color, new Item.Properties()));
        }
    }

    private Items() {
    }

    private static Item register(String id) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.stubRegister(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
