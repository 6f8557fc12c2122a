// Stand-in for Forge 1.20.1, written for this project from the mod's calls.
package net.minecraftforge.common.capabilities;

import java.util.function.Function;

import net.minecraftforge.common.util.LazyOptional;

/**
 * Extra data or behaviour that holders (entities here) may carry. The stand-in asks the capability's owner, through
 * the provider function, for the holder's instance; null means the holder does not have it.
 */
public class Capability<T> {
    private final Function<Object, T> provider;

    public Capability(Function<Object, T> provider) {
        this.provider = provider;
    }

    public LazyOptional<T> stubGet(Object holder) {
        T value = provider.apply(holder);
        return value == null ? LazyOptional.empty() : LazyOptional.of(() -> value);
    }
}
