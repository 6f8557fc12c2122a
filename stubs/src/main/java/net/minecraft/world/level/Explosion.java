// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/** An explosion: where, how big, and who caused it. */
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float f_46017_;

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.f_46017_ = radius;
    }

    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    /** The living entity behind the explosion: the source itself or the owner of a projectile. */
    @Nullable
    public LivingEntity m_252906_() {
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile projectile && projectile.m_19749_() instanceof LivingEntity owner) {
            return owner;
        }
        return null;
    }

    @Override
    public String toString() {
        return "Explosion[" + f_46017_ + " at " + getPosition() + " in " + level.m_46472_().m_135782_() + "]";
    }
}
