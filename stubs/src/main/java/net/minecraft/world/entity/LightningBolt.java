// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

/** A lightning strike: unless visual only, it hurts living things around it once, then goes. */
public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (life == 2 && !visualOnly) {
            DamageSource source = new DamageSource("lightningBolt", this, null);
            for (LivingEntity living : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(3.0))) {
                living.m_20254_(8);
                living.m_6469_(source, 5.0F);
            }
        }
        if (--life <= 0) m_146870_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
