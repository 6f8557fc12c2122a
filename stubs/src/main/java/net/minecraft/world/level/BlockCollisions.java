// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Walks the blocks meeting a box and yields, through {@code resultProvider}, the shape of each
 * one that collides: a full cube for every solid block.
 */
public class BlockCollisions<T> implements Iterator<T> {
    private final CollisionGetter getter;
    private final AABB box;
    private final BiFunction<BlockPos.MutableBlockPos, VoxelShape, T> resultProvider;
    private final int minX;
    private final int minY;
    private final int maxX;
    private final int maxY;
    private final int maxZ;
    private int x;
    private int y;
    private int z;
    @Nullable
    private T next;

    /**
     * The entity and onlySuffocatingBlocks are ignored here; the game uses them to choose each
     * block's collision shape and to keep only suffocating blocks.
     */
    public BlockCollisions(CollisionGetter getter, @Nullable Entity entity, AABB box, boolean onlySuffocatingBlocks,
                           BiFunction<BlockPos.MutableBlockPos, VoxelShape, T> resultProvider) {
        this.getter = getter;
        this.box = box;
        this.resultProvider = resultProvider;
        this.minX = (int) Math.floor(box.f_82288_ - 1.0E-7);
        this.minY = (int) Math.floor(box.f_82289_ - 1.0E-7);
        this.maxX = (int) Math.floor(box.f_82291_ + 1.0E-7);
        this.maxY = (int) Math.floor(box.f_82292_ + 1.0E-7);
        this.maxZ = (int) Math.floor(box.f_82293_ + 1.0E-7);
        this.x = minX;
        this.y = minY;
        this.z = (int) Math.floor(box.f_82290_ - 1.0E-7);
    }

    @Override
    public boolean hasNext() {
        while (next == null && z <= maxZ) {
            int cx = x;
            int cy = y;
            int cz = z;
            if (++x > maxX) {
                x = minX;
                if (++y > maxY) {
                    y = minY;
                    z++;
                }
            }
            BlockState state = getter.m_8055_(new BlockPos(cx, cy, cz));
            if (!state.stubCollides()) continue;
            AABB cell = new AABB(cx, cy, cz, cx + 1, cy + 1, cz + 1);
            if (cell.m_82381_(box)) {
                next = resultProvider.apply(new BlockPos.MutableBlockPos(cx, cy, cz), Shapes.m_83064_(cell));
            }
        }
        return next != null;
    }

    @Override
    public T next() {
        if (!hasNext()) throw new NoSuchElementException();
        T result = next;
        next = null;
        return result;
    }
}
