// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.world.phys.Vec3;

/** A block position. */
public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    // Packed as a long: x in the top 26 bits, z in the next 26, y in the low 12.
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1;
    private static final long Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed >> (XZ_BITS + Y_BITS));
        int z = (int) (packed << XZ_BITS >> (XZ_BITS + Y_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    public long m_121878_() {
        return ((m_123341_() & XZ_MASK) << (XZ_BITS + Y_BITS))
                | ((m_123343_() & XZ_MASK) << Y_BITS)
                | (m_123342_() & Y_MASK);
    }

    /** The block containing a point (coordinates floored). */
    public static BlockPos m_274446_(Position position) {
        Vec3 v = (Vec3) position;
        return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** The block containing a point (coordinates floored). */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** Every position in the box spanned by two corners, both included. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int minX = Math.min(a.m_123341_(), b.m_123341_());
        int minY = Math.min(a.m_123342_(), b.m_123342_());
        int minZ = Math.min(a.m_123343_(), b.m_123343_());
        int maxX = Math.max(a.m_123341_(), b.m_123341_());
        int maxY = Math.max(a.m_123342_(), b.m_123342_());
        int maxZ = Math.max(a.m_123343_(), b.m_123343_());
        return () -> new Iterator<>() {
            private int x = minX;
            private int y = minY;
            private int z = minZ;

            @Override
            public boolean hasNext() {
                return z <= maxZ;
            }

            @Override
            public BlockPos next() {
                if (!hasNext()) throw new NoSuchElementException();
                // Each step yields a new position, unlike Minecraft, whose version hands back one
                // MutableBlockPos changed in place on every step, so callers there must take
                // m_7949_ of any they keep.
                BlockPos pos = new BlockPos(x, y, z);
                if (++x > maxX) {
                    x = minX;
                    if (++y > maxY) {
                        y = minY;
                        z++;
                    }
                }
                return pos;
            }
        };
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        if (dx == 0 && dy == 0 && dz == 0) return this;
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_121955_(Vec3i offset) {
        return m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_());
    }

    public BlockPos m_121996_(Vec3i offset) {
        return m_7918_(-offset.m_123341_(), -offset.m_123342_(), -offset.m_123343_());
    }

    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    public BlockPos m_6625_(int n) {
        return m_7918_(0, -n, 0);
    }

    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    public BlockPos m_121945_(Direction direction) {
        return m_7918_(direction.stepX, direction.stepY, direction.stepZ);
    }

    /** An immutable copy; a plain BlockPos already is one. */
    public BlockPos m_7949_() {
        return this;
    }

    /** A position a caller may reuse. */
    public static class MutableBlockPos extends BlockPos {
        /**
         * Has no setters here, unlike Minecraft's MutableBlockPos, which can be moved in place;
         * this one stays fixed, and m_7949_ only copies it.
         */
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(m_123341_(), m_123342_(), m_123343_());
        }
    }
}
