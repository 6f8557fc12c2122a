// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.block.state;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.material.FluidState;

/**
 * A block with its properties: here the block and, for blocks that face a way (stairs), the
 * facing. One instance per combination, so states may be compared with {@code ==}.
 */
public final class BlockState {
    private final Block block;
    @Nullable
    private final Direction facing;

    public BlockState(Block block, @Nullable Direction facing) {
        this.block = block;
        this.facing = facing;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** No stand-in block carries a block tag. */
    public boolean m_204336_(TagKey<Block> tag) {
        return false;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    @Nullable
    public Direction stubFacing() {
        return facing;
    }

    /** The same block facing the given way (blocks that face no way ignore it). */
    public BlockState stubWithFacing(Direction facing) {
        return this.facing == null ? this : block.stubState(facing);
    }

    public BlockState m_60717_(Rotation rotation) {
        return facing == null ? this : block.stubState(rotation.m_55954_(facing));
    }

    public boolean stubCollides() {
        return !m_60795_() && block.stubHasCollision();
    }

    public FluidState stubFluidState() {
        return block.stubFluidState();
    }

    @Override
    public String toString() {
        return block + (facing == null ? "" : "[facing=" + facing.m_7912_() + "]");
    }
}
