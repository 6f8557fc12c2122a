// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

/** An explosion: where, how big, who caused it, and the blocks it breaks. */
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float f_46017_;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.f_46017_ = radius;
    }

    /**
     * Explodes, plainly as the game does: the solid blocks within the radius and the entities within twice it are
     * posted in ExplosionEvent.Detonate; then the blocks still listed break, and the entities still listed are hurt
     * by the game's formula, the less the farther they are (nothing shields them).
     */
    public void m_46061_() {
        Vec3 at = getPosition();
        float reach = f_46017_ * 2;
        List<Entity> entities = level.m_6249_(source, new AABB(at, at).m_82400_(reach), e -> true);
        int r = (int) Math.ceil(f_46017_);
        BlockPos center = BlockPos.m_274446_(at);
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-r, -r, -r), center.m_7918_(r, r, r))) {
            if (level.m_8055_(pos).stubCollides() && Vec3.m_82512_(pos).m_82557_(at) <= f_46017_ * f_46017_) toBlow.add(pos.m_7949_());
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities));
        for (BlockPos pos : toBlow) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        for (Entity e : entities) {
            double impact = 1 - Math.sqrt(e.m_20182_().m_82557_(at)) / reach;
            if (impact >= 0) e.m_6469_(new DamageSource("explosion", source, m_252906_()), (float) ((impact * impact + impact) / 2 * 7 * reach + 1));
        }
    }

    public List<BlockPos> m_46081_() {
        return toBlow;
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
