// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** A collision shape. */
public abstract class VoxelShape {

    /** The smallest box holding the shape. */
    public abstract AABB m_83215_();
}
