// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Blocks that things collide with. */
public interface CollisionGetter {

    BlockState m_8055_(BlockPos pos);

    /** The collision shapes of the blocks meeting the box. */
    default Iterable<VoxelShape> m_186434_(@Nullable Entity entity, AABB box) {
        return () -> new BlockCollisions<>(this, entity, box, false, (pos, shape) -> shape);
    }
}
