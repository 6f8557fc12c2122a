// Stand-in for Mine Mine no Mi (1.20.1): one part of an ability, found by its key. Written for this project.
package xyz.pixelatedw.mineminenomi.api.abilities.components;

import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;

public abstract class AbilityComponent<A extends IAbility> {
    private final AbilityComponentKey<?> key;

    protected AbilityComponent(AbilityComponentKey<?> key) {
        this.key = key;
    }

    public AbilityComponentKey<?> getKey() {
        return key;
    }
}
