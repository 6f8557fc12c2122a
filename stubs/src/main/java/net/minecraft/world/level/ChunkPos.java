// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level;

/** A chunk's x and z (block coordinates divided by 16). */
public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >>> 32));
    }

    public long m_45588_() {
        return (f_45578_ & 0xFFFFFFFFL) | ((f_45579_ & 0xFFFFFFFFL) << 32);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_;
    }

    @Override
    public int hashCode() {
        return 31 * f_45578_ + f_45579_;
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
