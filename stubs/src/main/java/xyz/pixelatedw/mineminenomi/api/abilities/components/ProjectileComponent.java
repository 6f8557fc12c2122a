// Stand-in for Mine Mine no Mi (1.20.1): the part of an ability that fires a projectile. Written for this project.
package xyz.pixelatedw.mineminenomi.api.abilities.components;

import java.util.function.Function;

import net.minecraft.world.entity.LivingEntity;

import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.api.entities.NuProjectileEntity;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;

public class ProjectileComponent extends AbilityComponent<IAbility> {
    private final Function<LivingEntity, ? extends NuProjectileEntity> factory;

    public ProjectileComponent(Function<LivingEntity, ? extends NuProjectileEntity> factory) {
        super(ModAbilityComponents.PROJECTILE.get());
        this.factory = factory;
    }

    /** A new projectile shot by {@code shooter}, not yet added to any level. */
    @SuppressWarnings("unchecked")
    public <P extends NuProjectileEntity> P getNewProjectile(LivingEntity shooter) {
        return (P) factory.apply(shooter);
    }
}
