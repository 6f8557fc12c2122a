// Stand-in for Mine Mine no Mi (1.20.1): the key an ability component is found by. Written for this project.
package xyz.pixelatedw.mineminenomi.api.abilities.components;

import net.minecraft.resources.ResourceLocation;

public class AbilityComponentKey<C extends AbilityComponent<?>> {
    private final ResourceLocation id;

    public AbilityComponentKey(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }
}
