// Stand-in for Mine Mine no Mi (1.20.1): an ability instance, made of components. Written for this project.
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.Optional;

import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponent;
import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponentKey;

public interface IAbility {
    boolean hasComponent(AbilityComponentKey<?> key);

    <C extends AbilityComponent<?>> Optional<C> getComponent(AbilityComponentKey<C> key);
}
