/*
 * Runs a team-to-team ship market on top of the shared ShipsWorldData. sell marks a team's ship
 * with a price, a seller and a fresh lot number. unsell clears those fields. buy finds a marked
 * ship by lot, charges the buyer, pays the seller and moves the ship into one of the buyer's
 * fleets, and list pages through all marked ships. The forSale, salePrice, sellerId and marketLot
 * fields on ShipData hold the listing state, and every method that changes them calls markDirty
 * afterwards.
 */
package com.lorvanex.ships.market;

import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.EconomyBridge;
import com.lorvanex.ships.integration.TeamsBridge;
import com.lorvanex.ships.manager.ShipManager;
import com.lorvanex.ships.prefab.ShipCargo;
import com.lorvanex.ships.prefab.ShipyardConfig;
import com.lorvanex.ships.structure.ShipTemplate;

import java.util.List;
import java.util.UUID;

import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The ship market. Sellers list a ship at a fixed price; buyers buy by lot number and
 * receive the ship in storage as a member of one of their fleets. Listing, delisting and
 * buying are limited to a team's owner or moderators.
 *
 * The buyer is charged the lot's {@code salePrice} at the moment of purchase; a seller who
 * is online is paid immediately, a seller who is offline gets the credit queued by UUID in
 * {@link ShipsWorldData}.
 */
public final class ShipMarket {

    /**
     * Only static entry points are used; the class is never instantiated.
     */
    private ShipMarket() {}

    // === SELL (list) ===

    public static void sell(ServerPlayer player, String shipName, long price) {
        // Checks run from the cheap ones (team, rank, price floor) to those needing world data,
        // and each failure messages the player and returns before any ship field changes.
        Team team = TeamsBridge.getTeam(player);
        if (team == null) {
            fail(player, "You must be in a team to sell a ship.");
            return;
        }
        if (!TeamsBridge.isLeaderOrModerator(player, team)) {
            fail(player, "Only your team's owner or a moderator can sell a ship.");
            return;
        }
        // The floor is read from config on each call and is inclusive: with a minimum of 1,000, a
        // price of 1,000 is accepted and 999 is refused.
        long minPrice = ShipsConfig.MARKET_MIN_PRICE.get();
        if (price < minPrice) {
            fail(player, "Price must be at least " + String.format("%,d", minPrice) + " belly.");
            return;
        }

        ShipsWorldData data = ShipsWorldData.get();
        // The lookup is scoped to the caller's team, so another team's ship with the same name is
        // not found.
        ShipData ship = data.findShipByName(team.getUUID(), shipName);
        if (ship == null) {
            fail(player, "No ship named '" + shipName + "' on your team.");
            return;
        }
        if (ship.state == ShipState.IN_BATTLE) {
            fail(player, "'" + ship.name + "' is currently in battle and can't be sold.");
            return;
        }
        if (ship.state == ShipState.SAILING) {
            fail(player, "'" + ship.name + "' is out sailing -- anchor it first.");
            return;
        }
        // Relisting is refused so that a second lot number is not reserved for a ship that already
        // has one.
        if (ship.forSale) {
            fail(player, "'" + ship.name + "' is already listed for sale (lot #" + ship.marketLot + ").");
            return;
        }
        // A prefab is listed as the Shipyard lists it: stored, with an empty hold, so no box is cleared.
        if (ship.isPrefab() && ship.state != ShipState.STORED) {
            fail(player, "Store '" + ship.name + "' before listing it.");
            return;
        }
        // A prefab must pass both checks, stored and empty hold, so a prefab never reaches the
        // DOCKED clearing block below; only non-prefab ships are cleared there.
        if (ship.isPrefab() && !ShipCargo.empty(ship)) {
            fail(player, "Empty the cargo hold of '" + ship.name + "' first.");
            return;
        }

        // Clear a docked ship's structure from the world and move it to storage.
        if (ship.state == ShipState.DOCKED) {
            // Both the world key and the origin are needed to locate the footprint; if either is
            // missing or the level can't be found, no blocks are removed but the ship is still
            // moved to storage.
            if (ship.world != null && ship.originPos != null) {
                ServerLevel level = player.m_20194_().m_129880_(ship.world);
                if (level != null) {
                    ShipTemplate.deleteFootprint(level, ship.originPos, ship.size, ship.rotation);
                }
            }
            // The position fields are nulled so the stored ship no longer points at the cleared
            // site.
            ship.state = ShipState.STORED;
            ship.world = null;
            ship.originPos = null;
            ship.dockedWorld = null;
            ship.dockedOriginPos = null;
        }

        ship.forSale = true;
        ship.salePrice = price;
        ship.sellerId = player.m_20148_();
        // The lot number is what buyers pass to buy, and it is reserved only after every check
        // above has passed.
        ship.marketLot = data.reserveNextMarketLot();
        data.markDirty();

        player.m_213846_(Component.m_237113_("\u00a76[Ships] \u00a7aListed '" + ship.name + "' for sale at "
                + String.format("%,d", price) + " belly (lot #" + ship.marketLot + ")."
                + " Its structure has been cleared from the world if it was docked --"
                + " cancel anytime with /ctship unsell " + ship.name + "."));
    }

    // === UNSELL (delist) ===

    public static void unsell(ServerPlayer player, String shipName) {
        // Uses the same team and rank gate as sell, checked against the caller's own team.
        Team team = TeamsBridge.getTeam(player);
        if (team == null) {
            fail(player, "You must be in a team to manage a ship listing.");
            return;
        }
        if (!TeamsBridge.isLeaderOrModerator(player, team)) {
            fail(player, "Only your team's owner or a moderator can cancel a listing.");
            return;
        }

        ShipsWorldData data = ShipsWorldData.get();
        ShipData ship = data.findShipByName(team.getUUID(), shipName);
        if (ship == null) {
            fail(player, "No ship named '" + shipName + "' on your team.");
            return;
        }
        // Only the listing is undone; the ship stays STORED, so a structure cleared when it was
        // listed is not rebuilt here.
        if (!ship.forSale) {
            fail(player, "'" + ship.name + "' isn't listed for sale.");
            return;
        }

        // These zeroed values are the same unlisted state that buy leaves behind.
        ship.forSale = false;
        ship.salePrice = 0;
        ship.marketLot = 0;
        ship.sellerId = null;
        data.markDirty();

        player.m_213846_(Component.m_237113_("\u00a76[Ships] \u00a7aDelisted '" + ship.name + "'. It's still"
                + " in storage -- redeploy it with /ctship deploy " + ship.name + "."));
    }

    // === BUY ===

    public static void buy(ServerPlayer player, int lot) {
        Team buyerTeam = TeamsBridge.getTeam(player);
        if (buyerTeam == null) {
            fail(player, "You must be in a team to buy a ship.");
            return;
        }
        if (!TeamsBridge.isLeaderOrModerator(player, buyerTeam)) {
            fail(player, "Only your team's owner or a moderator can buy a ship.");
            return;
        }

        ShipsWorldData data = ShipsWorldData.get();
        // The lookup spans all teams but only ships still for sale, so a lot that was sold or
        // delisted returns null.
        ShipData ship = data.findForSaleByLot(lot);
        if (ship == null) {
            fail(player, "No ship listed under lot #" + lot + " -- it may have already sold or been delisted.");
            return;
        }
        // A team can't buy back its own listing; it has to use unsell instead.
        if (ship.ownerTeamId.equals(buyerTeam.getUUID())) {
            fail(player, "'" + ship.name + "' already belongs to your team.");
            return;
        }
        // A prefab counts toward the buyer's prebuilt ship limit, as at the Shipyard.
        if (ship.isPrefab() && data.getShipsByTeam(buyerTeam.getUUID()).stream().filter(ShipData::isPrefab).count()
                >= ShipyardConfig.MAX_OWNED.get()) {
            // For example, with MAX_OWNED at 3 and three prefabs already on the buyer's team, the
            // count equals the limit and the purchase is refused; non-prefab ships skip this
            // check.
            fail(player, "Your team has reached its prebuilt ship limit.");
            return;
        }
        // Funds are checked up front, so the deduction below is reached only when the buyer holds
        // the full salePrice.
        if (!EconomyBridge.hasBelly(player, ship.salePrice)) {
            fail(player, "You need " + String.format("%,d", ship.salePrice) + " belly to buy '" + ship.name + "'.");
            return;
        }

        // The price is captured before the listing fields are zeroed, and payoutSeller must run
        // before sellerId is cleared because it reads the seller from the ship.
        long paidPrice = ship.salePrice;
        EconomyBridge.deductBelly(player, paidPrice);
        payoutSeller(player, data, ship, paidPrice);

        // Rename if the buyer's team already has a ship by this name, then move it to the buyer's team.
        String originalName = ship.name;
        String newName = dedupeName(data, buyerTeam.getUUID(), ship.name);
        boolean renamed = !newName.equals(originalName);
        ship.name = newName;

        // The ship is detached from its old fleet first, and that fleet's flagship is cleared if
        // it was this ship, so the old fleet keeps no reference to it.
        if (ship.fleetId != null) {
            FleetData oldFleet = data.getFleet(ship.fleetId);
            if (oldFleet != null) {
                oldFleet.shipIds.remove(ship.id);
                if (ship.id.equals(oldFleet.flagshipId)) {
                    oldFleet.flagshipId = null;
                }
            }
        }
        ship.ownerTeamId = buyerTeam.getUUID();
        // The buyer's team supplies the target fleet, and if that fleet has no flagship yet the
        // bought ship becomes it.
        FleetData fleet = ShipManager.resolveFleet(data, buyerTeam, null);
        ship.fleetId = fleet.id;
        fleet.shipIds.add(ship.id);
        if (fleet.flagshipId == null) {
            fleet.flagshipId = ship.id;
        }

        // Clearing the listing takes the lot out of findForSaleByLot, so the same lot can't be
        // bought a second time.
        ship.forSale = false;
        ship.salePrice = 0;
        ship.marketLot = 0;
        ship.sellerId = null;
        data.markDirty();

        String renameNote = renamed
                ? " (renamed to '" + newName + "' -- your team already had a ship called '" + originalName + "')"
                : "";
        player.m_213846_(Component.m_237113_("\u00a76[Ships] \u00a7aBought '" + newName + "'" + renameNote + " for "
                + String.format("%,d", paidPrice) + " belly and added it to fleet '" + fleet.name
                + "'. It's in storage -- deploy it with /ctship deploy " + newName + "."));
    }

    // === Seller payout ===

    /** Pays the seller immediately if online, or queues the credit if not. */
    private static void payoutSeller(ServerPlayer buyer, ShipsWorldData data, ShipData ship, long price) {
        // A listing without a seller ends here with no payout.
        UUID sellerId = ship.sellerId;
        if (sellerId == null) {
            return;
        }
        // The seller is looked up by UUID among players connected to the buyer's server; a missing
        // server or no match is treated as offline.
        ServerPlayer sellerOnline = buyer.m_20194_() == null ? null
                : buyer.m_20194_().m_6846_().m_11259_(sellerId);
        if (sellerOnline != null) {
            EconomyBridge.addBelly(sellerOnline, price);
            sellerOnline.m_213846_(Component.m_237113_("\u00a76[Ships] \u00a7a'" + ship.name + "' sold for "
                    + String.format("%,d", price) + " belly."));
        } else {
            data.queueBellyPayout(sellerId, price);
        }
    }

    // === Naming ===

    /** Returns {@code base}, or {@code base (n)} with the first free n from 2 if the team already uses it. */
    private static String dedupeName(ShipsWorldData data, UUID teamId, String base) {
        // The name is returned unchanged when it is free, which is how buy detects that no rename
        // happened.
        if (data.findShipByName(teamId, base) == null) {
            return base;
        }
        // Example: with 'Maru' and 'Maru (2)' already on the team, the loop tries 'Maru (2)',
        // finds it taken, then returns 'Maru (3)'.
        int n = 2;
        String candidate;
        do {
            candidate = base + " (" + n + ")";
            n++;
        } while (data.findShipByName(teamId, candidate) != null);
        return candidate;
    }

    // === LIST (/ctship market) ===

    public static void list(ServerPlayer player, int page) {
        ShipsWorldData data = ShipsWorldData.get();
        List<ShipData> listings = data.getForSaleShips();
        // Page size is forced to at least 1 so the division below never divides by zero.
        int pageSize = Math.max(1, ShipsConfig.MARKET_PAGE_SIZE.get());
        // Ceiling division with a minimum of one page even when the list is empty: 23 listings at
        // size 10 give (23 + 9) / 10 = 3 pages.
        int totalPages = Math.max(1, (listings.size() + pageSize - 1) / pageSize);
        // Out-of-range requests are clamped, so page 5 of 3 shows page 3 and page 0 or below shows
        // page 1.
        int clampedPage = Math.max(1, Math.min(page, totalPages));

        player.m_213846_(Component.m_237113_("\u00a76[Ships] \u00a7eShip Market \u00a77"
                + "(page " + clampedPage + "/" + totalPages
                + (listings.isEmpty() ? "" : ", " + listings.size() + " listed") + "):"));
        if (listings.isEmpty()) {
            player.m_213846_(Component.m_237113_("\u00a77 (nothing for sale right now)"));
            return;
        }
        // For page 3 in that example, from = 20 and to = min(30, 23) = 23, so the last three
        // listings are shown.
        int from = (clampedPage - 1) * pageSize;
        int to = Math.min(from + pageSize, listings.size());
        for (int i = from; i < to; i++) {
            ShipData s = listings.get(i);
            player.m_213846_(Component.m_237113_("\u00a77 #" + s.marketLot + " \u00a7f" + s.name
                    + " \u00a77- " + s.size.m_123341_() + "x" + s.size.m_123342_() + "x" + s.size.m_123343_()
                    + ", \u00a7e" + String.format("%,d", s.salePrice) + " belly"
                    + " \u00a77- " + teamName(s.ownerTeamId)));
        }
        // The browsing hint appears only when there is more than one page.
        if (totalPages > 1) {
            player.m_213846_(Component.m_237113_("\u00a77 Page " + clampedPage + "/" + totalPages
                    + " -- /ctship market <page> to browse."
                    + " Buy with /ctship buy <lot #>."));
        }
    }

    /**
     * Falls back to the raw UUID when teams data is unavailable or no team with that UUID exists.
     */
    private static String teamName(UUID teamId) {
        TeamsWorldData teamsData = TeamsWorldData.get();
        if (teamsData == null) {
            return teamId.toString();
        }
        Team team = teamsData.getTeamByUUID(teamId);
        return team != null ? team.getName() : teamId.toString();
    }

    // === Helpers ===

    private static void fail(ServerPlayer player, String message) {
        // Every error reply shares this red prefix; success messages build their own.
        player.m_213846_(Component.m_237113_("\u00a7c[Ships] " + message));
    }
}
