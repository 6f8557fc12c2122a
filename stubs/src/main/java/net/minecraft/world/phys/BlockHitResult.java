// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A hit on a block face, or a miss that still names the nearest block. */
public class BlockHitResult extends HitResult {
    private final Direction face;
    private final BlockPos pos;
    private final boolean inside;
    private final boolean miss;

    public BlockHitResult(Vec3 location, Direction face, BlockPos pos, boolean inside) {
        this(false, location, face, pos, inside);
    }

    private BlockHitResult(boolean miss, Vec3 location, Direction face, BlockPos pos, boolean inside) {
        super(location);
        this.miss = miss;
        this.face = face;
        this.pos = pos;
        this.inside = inside;
    }

    /** A result for a ray that hit nothing. */
    public static BlockHitResult m_82426_(Vec3 location, Direction face, BlockPos pos) {
        return new BlockHitResult(true, location, face, pos, false);
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }

    public BlockPos m_82425_() {
        return pos;
    }

    public Direction m_82434_() {
        return face;
    }

    @Override
    public String toString() {
        return "BlockHitResult[" + m_6662_() + " " + pos + " " + face + (inside ? " inside" : "") + " at " + m_82450_() + "]";
    }
}
