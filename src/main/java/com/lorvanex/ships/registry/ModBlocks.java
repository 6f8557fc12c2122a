/*
 * Queues a ship wheel block and a ship seat block under the crafttaleships namespace, each with a
 * block item of the same name. Block and item entries are only suppliers. They run after
 * register(bus) attaches both deferred registers to the event bus.
 */
package com.lorvanex.ships.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks
{
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "crafttaleships");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "crafttaleships");

    /**
     * A plain Block with no behaviour of its own. Everything about it comes from the property
     * chain below.
     */
    public static final RegistryObject<Block> SHIP_WHEEL = BLOCKS.register("ship_wheel", () -> new Block(
            BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60913_(3.5F, 1200.0F)
                    .m_60918_(SoundType.f_56736_)
                    .m_60999_()
                    .m_60955_()));

    /**
     * The block is looked up inside the supplier, so it resolves when items are registered, after
     * the block exists. Calling get() any earlier would fail.
     */
    public static final RegistryObject<Item> SHIP_WHEEL_ITEM = ITEMS.register("ship_wheel", () -> new BlockItem(SHIP_WHEEL.get(), new Item.Properties()));

    // Seat block: a stairs block copying the properties of an existing stairs block.
    public static final RegistryObject<Block> SHIP_SEAT = BLOCKS.register("ship_seat", () -> new StairBlock(
            Blocks.f_50086_::m_49966_,
            BlockBehaviour.Properties.m_60926_(Blocks.f_50086_)));

    /**
     * This reuses the name "ship_seat", which is allowed because blocks and items live in separate
     * registries.
     */
    public static final RegistryObject<Item> SHIP_SEAT_ITEM = ITEMS.register("ship_seat", () -> new BlockItem(SHIP_SEAT.get(), new Item.Properties()));

    private ModBlocks() {}

    /**
     * This must be given the bus that fires registry events, or none of the entries above are ever
     * created.
     */
    public static void register(IEventBus bus)
    {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
}
