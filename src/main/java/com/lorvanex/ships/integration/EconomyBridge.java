package com.lorvanex.ships.integration;

import net.minecraft.server.level.ServerPlayer;

import xyz.pixelatedw.mineminenomi.api.enums.StatChangeSource;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;

/**
 * Wraps Mine-Mine Belly reads/writes. Centralized so calling code never
 * touches the Mine-Mine API directly.
 *
 * API used:
 *   player.getCapability(EntityStatsCapability.INSTANCE)
 *   IEntityStats.getBelly()                          → long
 *   IEntityStats.alterBelly(long, StatChangeSource)
 */
public final class EconomyBridge {

    private EconomyBridge() {}

    /** Read belly. Returns 0 when the capability is missing. */
    public static long getBelly(ServerPlayer player) {
        // A one-element array, because the lambda cannot assign a local variable. It stays 0 when
        // the capability is absent.
        final long[] result = {0L};
        player.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats ->
                result[0] = stats.getBelly());
        return result[0];
    }

    /**
     * With the capability missing the balance reads as 0, so only amounts of 0 or less pass.
     */
    public static boolean hasBelly(ServerPlayer player, long amount) {
        return getBelly(player) >= amount;
    }

    /** Deduct from player's belly. Does not check the balance (caller should check). */
    public static void deductBelly(ServerPlayer player, long amount) {
        // The amount is negated, so a deduction of 50 passes -50 to alterBelly. Without the
        // capability nothing happens and nothing is reported.
        player.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats ->
                stats.alterBelly(-amount, StatChangeSource.QUEST));
    }

    /** Credit belly to a player. */
    public static void addBelly(ServerPlayer player, long amount) {
        // Like deductBelly, this silently does nothing when the capability is absent.
        player.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats ->
                stats.alterBelly(amount, StatChangeSource.QUEST));
    }
}
