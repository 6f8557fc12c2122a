// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/**
 * A thrown projectile: each tick it looks along its motion for a block or an entity it may hit,
 * posts ProjectileImpactEvent for a hit and acts on its impact result (SKIP_ENTITY flies through
 * an entity; the STOP results end the projectile), then moves, slowed by drag and pulled by
 * gravity unless it has none.
 */
public abstract class ThrowableProjectile extends Projectile {

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        Vec3 motion = m_20184_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = m_9236_().m_45547_(
                new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = hit.m_6662_() == HitResult.Type.MISS ? to : hit.m_82450_();
        EntityHitResult entityHit = stubFindEntity(from, end, motion);
        if (entityHit != null) hit = entityHit;
        if (hit.m_6662_() != HitResult.Type.MISS) {
            ProjectileImpactEvent event = new ProjectileImpactEvent(this, hit);
            MinecraftForge.EVENT_BUS.post(event);
            ProjectileImpactEvent.ImpactResult result = event.getImpactResult();
            boolean skip = result == ProjectileImpactEvent.ImpactResult.SKIP_ENTITY && hit instanceof EntityHitResult;
            if (!skip && result != ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT_NO_DAMAGE) m_6532_(hit);
            if (result == ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT
                    || result == ProjectileImpactEvent.ImpactResult.STOP_AT_CURRENT_NO_DAMAGE) {
                m_146870_();
            }
        }
        if (m_213877_()) return;
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        Vec3 slowed = motion.m_82490_(0.99);
        m_20256_(m_20068_() ? slowed : slowed.m_82520_(0.0, -0.03, 0.0));
    }

    private EntityHitResult stubFindEntity(Vec3 from, Vec3 to, Vec3 motion) {
        Entity best = null;
        Vec3 bestAt = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity candidate : m_9236_().m_6249_(this, m_20191_().m_82369_(motion).m_82400_(1.0), this::m_5603_)) {
            Optional<Vec3> at = candidate.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (at.isEmpty()) continue;
            double distance = from.m_82557_(at.get());
            if (distance < bestDistance) {
                best = candidate;
                bestAt = at.get();
                bestDistance = distance;
            }
        }
        return best == null ? null : new EntityHitResult(best, bestAt);
    }
}
