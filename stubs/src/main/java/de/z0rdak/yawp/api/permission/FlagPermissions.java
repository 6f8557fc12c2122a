// Stand-in for YAWP (1.20.1): asks the regions at a position whether a player may do something. Written for this project.
package de.z0rdak.yawp.api.permission;

import de.z0rdak.yawp.core.flag.FlagState;
import de.z0rdak.yawp.core.flag.RegionFlag;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class FlagPermissions {
    private FlagPermissions() {
    }

    /** No region is ever defined in the stand-in, so no region sets the flag: it is UNDEFINED, never DENIED. */
    public static FlagState checkPlayerFlagPermission(RegionFlag flag, BlockPos pos, ResourceKey<Level> dimension,
                                                      Player player) {
        return FlagState.UNDEFINED;
    }
}
