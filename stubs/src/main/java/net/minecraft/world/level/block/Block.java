// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of block; its id comes from the block registry. */
public class Block extends BlockBehaviour {
    @Nullable
    private BlockState defaultState;
    private final Map<Direction, BlockState> facingStates = new EnumMap<>(Direction.class);

    public Block(Properties properties) {
        super(properties);
    }

    public BlockState m_49966_() {
        if (defaultState == null) {
            defaultState = stubHasFacing() ? stubState(Direction.NORTH) : new BlockState(this, null);
        }
        return defaultState;
    }

    /** Whether the block's states face a horizontal way. */
    protected boolean stubHasFacing() {
        return false;
    }

    /** The one state of this block facing the given way. */
    public BlockState stubState(Direction facing) {
        if (!stubHasFacing()) return m_49966_();
        return facingStates.computeIfAbsent(facing, f -> new BlockState(this, f));
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return "Block{" + (id == null ? "unregistered" : id) + "}";
    }
}
