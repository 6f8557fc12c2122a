// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

/** The fluid in a block: none, or water. */
public final class FluidState {
    private static final FluidState EMPTY = new FluidState(false);
    private static final FluidState WATER = new FluidState(true);

    private final boolean water;

    private FluidState(boolean water) {
        this.water = water;
    }

    public static FluidState stubEmpty() {
        return EMPTY;
    }

    public static FluidState stubWater() {
        return WATER;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return water && FluidTags.f_13131_.equals(tag);
    }

    public boolean m_76178_() {
        return !water;
    }
}
