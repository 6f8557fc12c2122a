// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Keys of the registries the mod names. */
public final class Registries {
    public static final ResourceKey<Registry<Block>> f_256747_ =
            ResourceKey.createRegistryKey(new ResourceLocation("block"));
    public static final ResourceKey<Registry<Level>> f_256858_ =
            ResourceKey.createRegistryKey(new ResourceLocation("dimension"));

    private Registries() {
    }
}
