// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.inventory;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** The place a menu belongs to. */
public interface ContainerLevelAccess {

    /** The function's answer for the place. */
    <T> T stubEvaluate(BiFunction<Level, BlockPos, T> function);

    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> T stubEvaluate(BiFunction<Level, BlockPos, T> function) {
                return function.apply(level, pos);
            }
        };
    }
}
