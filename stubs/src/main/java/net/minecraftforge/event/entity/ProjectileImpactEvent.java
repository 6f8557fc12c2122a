// Stand-in for Forge 1.20.1 (events), written for this project from the mod's calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Event;

/** A projectile is about to hit something; listeners choose what the projectile does through the impact result. */
public class ProjectileImpactEvent extends Event {
    private final HitResult ray;
    private final Projectile projectile;
    private ImpactResult result = ImpactResult.DEFAULT;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        this.projectile = projectile;
        this.ray = ray;
    }

    public HitResult getRayTraceResult() {
        return ray;
    }

    public Projectile getProjectile() {
        return projectile;
    }

    public void setImpactResult(ImpactResult result) {
        this.result = result;
    }

    public ImpactResult getImpactResult() {
        return result;
    }

    public enum ImpactResult {
        /** The hit happens as usual. */
        DEFAULT,
        /** An entity hit is ignored and the projectile flies on. */
        SKIP_ENTITY,
        /** The projectile stops where it is, dealing its hit. */
        STOP_AT_CURRENT,
        /** The projectile stops where it is without any hit. */
        STOP_AT_CURRENT_NO_DAMAGE
    }
}
