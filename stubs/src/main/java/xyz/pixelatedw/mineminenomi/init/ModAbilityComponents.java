// Stand-in for Mine Mine no Mi (1.20.1): the keys of the ability components. Written for this project.
package xyz.pixelatedw.mineminenomi.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponent;
import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponentKey;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ProjectileComponent;

public class ModAbilityComponents {
    public static final RegistryObject<AbilityComponentKey<ProjectileComponent>> PROJECTILE = key("projectile");

    private static <C extends AbilityComponent<?>> RegistryObject<AbilityComponentKey<C>> key(String path) {
        ResourceLocation id = new ResourceLocation("mineminenomi", path);
        return RegistryObject.stubOf(id, new AbilityComponentKey<>(id));
    }
}
