// Stand-in for Mine Mine no Mi (1.20.1): an ability instance made of the components it was given. Written for this project.
package xyz.pixelatedw.mineminenomi.api.abilities;

import java.util.List;
import java.util.Optional;

import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponent;
import xyz.pixelatedw.mineminenomi.api.abilities.components.AbilityComponentKey;

public class Ability implements IAbility {
    private final List<AbilityComponent<?>> components;

    public Ability(AbilityComponent<?>... components) {
        this.components = List.of(components);
    }

    @Override
    public boolean hasComponent(AbilityComponentKey<?> key) {
        return components.stream().anyMatch(c -> c.getKey() == key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <C extends AbilityComponent<?>> Optional<C> getComponent(AbilityComponentKey<C> key) {
        return components.stream().filter(c -> c.getKey() == key).map(c -> (C) c).findFirst();
    }
}
