// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.world.level.block.state.BlockState;

/** Stairs: a block that faces a horizontal way, modelled on a base block. */
public class StairBlock extends Block {
    private final Supplier<BlockState> baseState;

    public StairBlock(Supplier<BlockState> baseState, Properties properties) {
        super(properties);
        this.baseState = baseState;
    }

    @Override
    protected boolean stubHasFacing() {
        return true;
    }

    @Override
    public String toString() {
        return super.toString() + " (stairs of " + baseState.get().m_60734_() + ")";
    }
}
