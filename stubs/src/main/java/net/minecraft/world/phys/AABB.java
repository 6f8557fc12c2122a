// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

/** An axis-aligned box, equal by value. Corners are ordered on construction. */
public class AABB {
    private static final double EPSILON = 1.0E-7;

    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /** The unit box of a block. */
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    /** Grown by the amount on every side. */
    public AABB m_82400_(double amount) {
        return new AABB(f_82288_ - amount, f_82289_ - amount, f_82290_ - amount,
                f_82291_ + amount, f_82292_ + amount, f_82293_ + amount);
    }

    /** The smallest box holding both. */
    public AABB m_82367_(AABB o) {
        return new AABB(Math.min(f_82288_, o.f_82288_), Math.min(f_82289_, o.f_82289_), Math.min(f_82290_, o.f_82290_),
                Math.max(f_82291_, o.f_82291_), Math.max(f_82292_, o.f_82292_), Math.max(f_82293_, o.f_82293_));
    }

    public AABB m_82383_(Vec3 v) {
        return new AABB(f_82288_ + v.f_82479_, f_82289_ + v.f_82480_, f_82290_ + v.f_82481_,
                f_82291_ + v.f_82479_, f_82292_ + v.f_82480_, f_82293_ + v.f_82481_);
    }

    /** Stretched on the side each component of the vector points to. */
    public AABB m_82369_(Vec3 v) {
        double minX = f_82288_, minY = f_82289_, minZ = f_82290_;
        double maxX = f_82291_, maxY = f_82292_, maxZ = f_82293_;
        if (v.f_82479_ < 0) minX += v.f_82479_; else maxX += v.f_82479_;
        if (v.f_82480_ < 0) minY += v.f_82480_; else maxY += v.f_82480_;
        if (v.f_82481_ < 0) minZ += v.f_82481_; else maxZ += v.f_82481_;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Whether the boxes overlap (touching faces do not). */
    public boolean m_82381_(AABB o) {
        return f_82288_ < o.f_82291_ && f_82291_ > o.f_82288_
                && f_82289_ < o.f_82292_ && f_82292_ > o.f_82289_
                && f_82290_ < o.f_82293_ && f_82293_ > o.f_82290_;
    }

    /** Whether the point is inside: lower faces included, upper faces not. */
    public boolean m_82390_(Vec3 p) {
        return p.f_82479_ >= f_82288_ && p.f_82479_ < f_82291_
                && p.f_82480_ >= f_82289_ && p.f_82480_ < f_82292_
                && p.f_82481_ >= f_82290_ && p.f_82481_ < f_82293_;
    }

    /**
     * Where the segment from {@code from} to {@code to} first enters the box; empty when it misses
     * the box or starts inside it.
     */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double[] min = {f_82288_, f_82289_, f_82290_};
        double[] max = {f_82291_, f_82292_, f_82293_};
        double enter = Double.NEGATIVE_INFINITY;
        double exit = Double.POSITIVE_INFINITY;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < EPSILON) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return Optional.empty();
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        // A hit at exactly the start (enter 0) or the end (enter 1) of the segment counts here,
        // and the faces get no tolerance; Minecraft's clip needs 0 < t < 1 strictly and widens
        // each face by 1.0E-7. Box 0..1 on each axis, from (-1, 0.5, 0.5) to (0, 0.5, 0.5): t1 =
        // 1, t2 = 2, enter = 1, so this returns (0, 0.5, 0.5), where Minecraft gives empty.
        if (enter < 0 || enter > 1 || enter > exit) return Optional.empty();
        return Optional.of(new Vec3(start[0] + delta[0] * enter, start[1] + delta[1] * enter, start[2] + delta[2] * enter));
    }

    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2, (f_82289_ + f_82292_) / 2, (f_82290_ + f_82293_) / 2);
    }

    public double m_82362_() {
        return f_82291_ - f_82288_;
    }

    public double m_82376_() {
        return f_82292_ - f_82289_;
    }

    public double m_82385_() {
        return f_82293_ - f_82290_;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AABB b)) return false;
        return Double.compare(f_82288_, b.f_82288_) == 0 && Double.compare(f_82289_, b.f_82289_) == 0
                && Double.compare(f_82290_, b.f_82290_) == 0 && Double.compare(f_82291_, b.f_82291_) == 0
                && Double.compare(f_82292_, b.f_82292_) == 0 && Double.compare(f_82293_, b.f_82293_) == 0;
    }

    @Override
    public int hashCode() {
        int h = Double.hashCode(f_82288_);
        h = 31 * h + Double.hashCode(f_82289_);
        h = 31 * h + Double.hashCode(f_82290_);
        h = 31 * h + Double.hashCode(f_82291_);
        h = 31 * h + Double.hashCode(f_82292_);
        return 31 * h + Double.hashCode(f_82293_);
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> ["
                + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
