// Stand-in for Mine Mine no Mi (1.20.1): the projectile that ability attacks fire, with the damage it deals. Written for this project.
package xyz.pixelatedw.mineminenomi.api.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Flies as a thrown projectile; what it hits takes its damage, and it ends there. */
public class NuProjectileEntity extends ThrowableProjectile {
    private float damage;

    @SuppressWarnings("unchecked")
    public NuProjectileEntity(EntityType<?> type, Level level) {
        super((EntityType<? extends ThrowableProjectile>) type, level);
    }

    /** Shot by {@code shooter}, in its level. */
    public NuProjectileEntity(EntityType<?> type, LivingEntity shooter, float damage) {
        this(type, shooter.m_9236_());
        m_5602_(shooter);
        this.damage = damage;
    }

    public float getDamage() {
        return damage;
    }

    @Override
    protected void m_6532_(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit)
            entityHit.m_82443_().m_6469_(m_9236_().m_269111_().m_269390_(this, m_19749_()), damage);
        m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        damage = tag.m_128457_("Damage");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", damage);
    }
}
