// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A banner pattern. The stand-in has no banners, so no pattern is registered. */
public class BannerPattern {

    private BannerPattern() {
    }

    /** The pattern saved under that short hash; none is registered here. */
    @Nullable
    public static Holder<BannerPattern> m_222700_(String hash) {
        return null;
    }

    /** Where the pattern's texture lives, for a banner or a shield. */
    public static ResourceLocation m_222697_(ResourceKey<BannerPattern> key, boolean banner) {
        ResourceLocation id = key.m_135782_();
        return new ResourceLocation(id.m_135827_(), (banner ? "entity/banner/" : "entity/shield/") + id.m_135815_());
    }
}
