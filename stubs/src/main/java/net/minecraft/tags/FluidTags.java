// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/** Fluid tags the mod tests. */
public final class FluidTags {
    private static final ResourceKey<Registry<Fluid>> FLUID =
            ResourceKey.createRegistryKey(new ResourceLocation("fluid"));

    public static final TagKey<Fluid> f_13131_ = TagKey.m_203882_(FLUID, new ResourceLocation("water"));

    private FluidTags() {
    }
}
