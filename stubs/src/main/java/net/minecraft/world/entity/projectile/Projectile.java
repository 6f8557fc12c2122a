// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Something shot or thrown, with the entity that shot it. */
public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerId;
    @Nullable
    private Entity owner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(@Nullable Entity owner) {
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.m_20148_();
    }

    @Nullable
    public Entity m_19749_() {
        if (owner != null && !owner.m_213877_()) return owner;
        if (ownerId != null && m_9236_() instanceof ServerLevel level) {
            owner = level.m_8791_(ownerId);
            return owner;
        }
        return null;
    }

    /** Sets the motion along (x, y, z) at the given speed, spread by the inaccuracy. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        // Each axis is nudged here by a uniform value within ±0.00375 × inaccuracy; the game uses
        // a triangular value within ±0.0172275 × inaccuracy, which spreads shots far wider.
        Vec3 motion = new Vec3(x, y, z).m_82541_()
                .m_82520_(f_19796_.m_188500_() * 0.0075 * inaccuracy - 0.00375 * inaccuracy,
                        f_19796_.m_188500_() * 0.0075 * inaccuracy - 0.00375 * inaccuracy,
                        f_19796_.m_188500_() * 0.0075 * inaccuracy - 0.00375 * inaccuracy)
                .m_82490_(velocity);
        m_20256_(motion);
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        m_146922_((float) Math.toDegrees(Math.atan2(motion.f_82479_, motion.f_82481_)));
        this.f_19859_ = m_146908_();
        m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(),
                (float) Math.toDegrees(Math.atan2(motion.f_82480_, horizontal)));
    }

    @Override
    public void m_8119_() {
        if (!leftOwner) {
            Entity shooter = m_19749_();
            leftOwner = shooter == null || !shooter.m_20191_().m_82400_(1.0).m_82381_(m_20191_());
        }
        super.m_8119_();
    }

    /** Not spectators, the dead or unpickable things; the shooter's group only once clear of it. */
    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        Entity shooter = m_19749_();
        return shooter == null || leftOwner || shooter.m_20201_() != target.m_20201_();
    }

    protected void m_6532_(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            m_5790_(entityHit);
        } else if (hit instanceof BlockHitResult blockHit && hit.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_(blockHit);
        }
    }

    protected void m_5790_(EntityHitResult hit) {
    }

    /**
     * Empty here; in the game the block that was hit is told of the projectile.
     */
    protected void m_8060_(BlockHitResult hit) {
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        owner = null;
        leftOwner = tag.m_128471_("LeftOwner");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerId != null) tag.m_128362_("Owner", ownerId);
        tag.m_128379_("LeftOwner", leftOwner);
    }
}
