// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.nbt;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** Block states as tags: {Name:"ns:id", Properties:{facing:"north"}} (Properties only if it faces). */
public final class NbtUtils {

    private NbtUtils() {
    }

    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        tag.m_128359_("Name", id == null ? "minecraft:air" : id.toString());
        Direction facing = state.stubFacing();
        if (facing != null) {
            CompoundTag properties = new CompoundTag();
            properties.m_128359_("facing", facing.m_7912_());
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    /** The state named in the tag, looked up in the block registry; air when unknown. */
    public static BlockState m_247651_(@Nullable HolderGetter<Block> blocks, CompoundTag tag) {
        String name = tag.m_128461_("Name");
        Block block = name.isEmpty() ? null : ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name));
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        Direction facing = Direction.m_122402_(tag.m_128469_("Properties").m_128461_("facing"));
        return facing == null ? state : state.stubWithFacing(facing);
    }

    /** A list of int tags. */
    public static ListTag stubIntList(int... values) {
        ListTag list = new ListTag();
        for (int value : values) list.add(new NumericTag(NumericTag.INT, value));
        return list;
    }
}
