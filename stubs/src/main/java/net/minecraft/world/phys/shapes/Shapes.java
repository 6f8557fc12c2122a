// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/** Makes collision shapes. */
public final class Shapes {
    private Shapes() {
    }

    /** A shape that is exactly the box. */
    public static VoxelShape m_83064_(AABB box) {
        return new VoxelShape() {
            @Override
            public AABB m_83215_() {
                return box;
            }

            @Override
            public String toString() {
                return "Shape" + box;
            }
        };
    }
}
