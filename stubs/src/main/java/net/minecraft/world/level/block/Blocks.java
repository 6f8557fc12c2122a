// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla blocks the mod names, and a few a tester places, registered under their ids. */
public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_()));
    private static final Block OAK_PLANKS = register("oak_planks",
            new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 3.0F)));
    public static final Block f_50086_ = register("oak_stairs",
            new StairBlock(OAK_PLANKS::m_49966_, BlockBehaviour.Properties.m_60926_(OAK_PLANKS)));

    static {
        register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F).m_60999_()));
        register("water", new Block(BlockBehaviour.Properties.m_284310_().stubWater()));
        register("dirt", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.5F, 0.5F)));
        register("grass_block", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.6F, 0.6F)));
        register("spruce_planks", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 3.0F)));
        register("glass", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60955_()));
        register("white_wool", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.8F, 0.8F)));
    }

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.stubRegister(new ResourceLocation("minecraft", id), block);
        // A solid block has an item that places it, as in the game.
        if (!id.equals("air") && block.stubHasCollision())
            ForgeRegistries.ITEMS.stubRegister(new ResourceLocation("minecraft", id), new BlockItem(block, new Item.Properties()));
        return block;
    }
}
