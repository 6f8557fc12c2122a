// Stand-in for Mine Mine no Mi (1.20.1): the projectile that ability attacks fire, with the damage it deals. Written for this project.
package xyz.pixelatedw.mineminenomi.api.entities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class NuProjectileEntity extends Projectile {
    private float damage;

    @SuppressWarnings("unchecked")
    public NuProjectileEntity(EntityType<?> type, Level level) {
        super((EntityType<? extends Projectile>) type, level);
    }

    public float getDamage() {
        return damage;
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
