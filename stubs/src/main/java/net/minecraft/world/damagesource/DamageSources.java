// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Makes the damage sources of one level. */
public class DamageSources {

    public DamageSource m_269333_(@Nullable LivingEntity attacker) {
        return new DamageSource("mob", attacker, attacker);
    }

    public DamageSource m_269390_(Entity thrown, @Nullable Entity thrower) {
        return new DamageSource("thrown", thrown, thrower);
    }
}
