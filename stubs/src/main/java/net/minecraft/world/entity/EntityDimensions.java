// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** An entity's width and height. */
public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;

    private EntityDimensions(float width, float height) {
        this.f_20377_ = width;
        this.f_20378_ = height;
    }

    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    /** The box of this size standing at a point: centred on x and z, from y upwards. */
    public AABB stubBoxAt(double x, double y, double z) {
        double half = f_20377_ / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + f_20378_, z + half);
    }
}
