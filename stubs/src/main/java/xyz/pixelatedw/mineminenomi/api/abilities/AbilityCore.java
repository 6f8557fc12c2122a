// Stand-in for Mine Mine no Mi (1.20.1): the registered description of an ability, which makes its instances. Written for this project.
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class AbilityCore<A extends IAbility> {
    @Nullable
    private final ResourceLocation registryKey;
    private final Component localizedName;
    private final Supplier<A> factory;

    public AbilityCore(@Nullable ResourceLocation registryKey, Component localizedName, Supplier<A> factory) {
        this.registryKey = registryKey;
        this.localizedName = localizedName;
        this.factory = factory;
    }

    public A createAbility() {
        return factory.get();
    }

    public Component getLocalizedName() {
        return localizedName;
    }

    @Nullable
    public ResourceLocation getRegistryKey() {
        return registryKey;
    }
}
