// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

/** A square border around the centre of the world. */
public class WorldBorder {
    private final double centerX = 0.0;
    private final double centerZ = 0.0;
    private final double size = 59_999_968.0;

    public boolean m_61935_(AABB box) {
        double half = size / 2.0;
        return box.f_82291_ > centerX - half && box.f_82288_ < centerX + half
                && box.f_82293_ > centerZ - half && box.f_82290_ < centerZ + half;
    }
}
