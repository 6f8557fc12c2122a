// Stand-in for Forge 1.20.1, written for this project from the mod's calls.
package net.minecraftforge.common.util;

import javax.annotation.Nonnull;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(@Nonnull T t);
}
