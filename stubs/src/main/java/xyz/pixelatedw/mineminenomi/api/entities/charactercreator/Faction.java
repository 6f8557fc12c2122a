// Stand-in for Mine Mine no Mi (1.20.1): a faction a player can belong to. Written for this project.
package xyz.pixelatedw.mineminenomi.api.entities.charactercreator;

import net.minecraft.resources.ResourceLocation;

public class Faction {
    private final ResourceLocation registryName;

    public Faction(ResourceLocation registryName) {
        this.registryName = registryName;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }
}
