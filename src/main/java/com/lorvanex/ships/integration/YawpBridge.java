package com.lorvanex.ships.integration;

import de.z0rdak.yawp.api.permission.FlagPermissions;
import de.z0rdak.yawp.core.flag.FlagState;
import de.z0rdak.yawp.core.flag.RegionFlag;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Query-only bridge to Yawp flags. Checks, before placing a ship, whether
 * the placement would be blocked by the target land's flags. Reference:
 *   {@code de.z0rdak.yawp.api.permission.FlagPermissions.checkPlayerFlagPermission}
 *
 * <p>The Yawp class is loaded lazily behind a tiny inner class, so even
 * if the dependency weren't present the static methods would still link
 * correctly — they just always return false ("not blocked").
 */
public final class YawpBridge {

    /** Volatile so other threads see the value set by registerIfPresent. */
    private static volatile boolean available = false;

    private YawpBridge() {}

    /** Records whether the Yawp mod is loaded. */
    public static void registerIfPresent() {
        // Until this runs, available stays false, so isPlacementBlocked never blocks anything.
        available = ModList.get().isLoaded("yawp");
    }

    /**
     * Is placing a ship at {@code pos} blocked by the Yawp flags of the
     * region containing it, for this player?
     *
     * @return true ONLY if Yawp is loaded and an explicit DENIED is found.
     */
    public static boolean isPlacementBlocked(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // This check must come before any touch of Query. The JVM loads Query only on first use,
        // so skipping it keeps Yawp classes from being resolved when the mod is absent.
        if (!available) return false;
        return Query.isPlacementBlocked(player, level, pos);
    }

    /**
     * Separate holder class so Yawp classes are only loaded on this code
     * path. If Yawp is absent, the outer method short-circuits before
     * touching Query.
     */
    private static final class Query {
        static boolean isPlacementBlocked(ServerPlayer player, ServerLevel level, BlockPos pos) {
            // Block only on an explicit DENIED; any other state is allowed.
            var state = FlagPermissions.checkPlayerFlagPermission(
                    RegionFlag.PLACE_BLOCKS,
                    pos,
                    level.m_46472_(),
                    player);
            // A null state, or any state other than DENIED, counts as allowed.
            return state == FlagState.DENIED;
        }
    }
}
