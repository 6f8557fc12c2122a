/*
 * Charges and refunds ship prices through the belly value of the entity stats capability, pushing
 * the new stats to the client after each successful change. debit rejects negative prices, a
 * missing capability and balances that are too low. It then confirms that the balance moved by
 * exactly the price, rolling back and failing otherwise.
 */
package com.lorvanex.ships.prefab;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.util.FakePlayer;

import xyz.pixelatedw.mineminenomi.api.enums.StatChangeSource;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.IEntityStats;
import xyz.pixelatedw.mineminenomi.init.ModNetwork;
import xyz.pixelatedw.mineminenomi.packets.server.SSyncEntityStatsPacket;

public final class ShipWallet {
    /** Deducts exactly and verifies the resulting belly balance afterwards. */
    public static boolean debit(ServerPlayer player, long price) {
        if (price < 0) return false;
        Optional<IEntityStats> opt = player.getCapability(EntityStatsCapability.INSTANCE).resolve();
        if (opt.isEmpty()) return false;
        IEntityStats stats = opt.get();
        long before = stats.getBelly();
        // Example: with a balance of 1,000 and a price of 250, alterBelly must leave exactly 750.
        // Any other outcome restores 1,000 and returns false without syncing.
        if (before < price) return false;
        // A zero price succeeds with no stat change and no sync.
        if (price == 0) return true;
        boolean accepted = stats.alterBelly(-price, StatChangeSource.STORE);
        if (!accepted || stats.getBelly() != before - price) {
            // Restore the original balance if the alteration was declined or inexact.
            stats.setBelly(before);
            return false;
        }
        sync(player);
        return true;
    }

    public static void refund(ServerPlayer player, long price) {
        // Without the capability no stats change, but a sync is still sent. Math.addExact throws
        // ArithmeticException on long overflow instead of wrapping. The price is not checked for
        // sign.
        player.getCapability(EntityStatsCapability.INSTANCE).ifPresent(stats -> stats.setBelly(Math.addExact(stats.getBelly(), price)));
        sync(player);
    }

    /** Sends the updated stats to the client; fake players are skipped. */
    public static void sync(ServerPlayer player) {
        if (player instanceof FakePlayer) return;
        ModNetwork.sendTo(new SSyncEntityStatsPacket(player), player);
    }

    private ShipWallet() {
    }
}
