// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/** Biome tags the mod tests. */
public final class BiomeTags {
    private static final ResourceKey<Registry<Biome>> BIOME =
            ResourceKey.createRegistryKey(new ResourceLocation("worldgen/biome"));

    public static final TagKey<Biome> f_207603_ = TagKey.m_203882_(BIOME, new ResourceLocation("is_ocean"));
    public static final TagKey<Biome> f_207602_ = TagKey.m_203882_(BIOME, new ResourceLocation("is_deep_ocean"));

    private BiomeTags() {
    }
}
