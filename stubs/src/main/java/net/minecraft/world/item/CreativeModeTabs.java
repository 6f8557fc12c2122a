// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the creative tabs the mod fills. */
public final class CreativeModeTabs {
    private static final ResourceKey<Registry<CreativeModeTab>> CREATIVE_MODE_TAB =
            ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "creative_mode_tab"));

    public static final ResourceKey<CreativeModeTab> f_256791_ =
            ResourceKey.m_135785_(CREATIVE_MODE_TAB, new ResourceLocation("minecraft", "functional_blocks"));

    private CreativeModeTabs() {
    }
}
