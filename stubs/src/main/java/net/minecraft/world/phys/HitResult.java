// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.phys;

/** What a ray or a projectile hit, and where. */
public abstract class HitResult {
    private final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type m_6662_();

    public Vec3 m_82450_() {
        return location;
    }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
