package com.lorvanex.ships.manager;

import com.lorvanex.ships.LorvaNexShips;
import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.Owner;
import com.lorvanex.ships.integration.TeamsBridge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// Keeps ships and fleets owned when teams are removed or players join a team:
// a removed team's ships/fleets move to their commander (or the team owner),
// and a player's personally owned ships/fleets move to the team they join.
public final class OwnershipManager {

    private static final OwnershipManager INSTANCE = new OwnershipManager();

    public static OwnershipManager get() {
        return INSTANCE;
    }

    private OwnershipManager() {
    }

    /** A team was removed: re-address its fleets/ships to their commanders, or the team owner. */
    public void onTeamRemoved(MinecraftServer server, Team oldTeam) {
        UUID oldTeamId = oldTeam.getUUID();
        ShipsWorldData shipsData = ShipsWorldData.get();

        // Snapshot both lists before any ownerTeamId is reassigned, so the loops below do not
        // depend on whether the returned collections follow those changes.
        List<FleetData> fleets = new ArrayList<>(shipsData.getFleetsByTeam(oldTeamId));
        List<ShipData> allShips = new ArrayList<>(shipsData.getShipsByTeam(oldTeamId));
        if (fleets.isEmpty() && allShips.isEmpty()) {
            return; // nothing belonged to it
        }

        // Each fleet goes to its commander, or to the old team's owner when
        // it has none.
        UUID ownerFallback = TeamsBridge.findTeamOwner(oldTeam);
        // handled holds ships already placed through a fleet, so the straggler pass skips them.
        // told is a set, so a player commanding several fleets is notified once.
        Set<UUID> handled = new HashSet<>();
        Set<UUID> told = new HashSet<>();
        for (FleetData fleet : fleets) {
            // ownerFallback may be null. A fleet with no commander and no team owner then keeps
            // the removed team's id.
            UUID target = fleet.commanderId != null ? fleet.commanderId : ownerFallback;
            if (target == null) {
                continue; // can't place it without a captain
            }
            UUID dest = Owner.ofPlayerId(target).getUUID();
            fleet.ownerTeamId = dest;
            for (UUID shipId : fleet.shipIds) {
                ShipData ship = shipsData.getShip(shipId);
                // Only ships still on the removed team move. A fleet member owned elsewhere keeps
                // its owner but is still marked handled, so the fallback pass will not take it.
                if (ship != null && ship.ownerTeamId.equals(oldTeamId)) {
                    ship.ownerTeamId = dest;
                }
                handled.add(shipId);
            }
            told.add(target);
        }
        // Any stragglers (e.g. a ship record whose fleet entry went missing)
        // follow the fallback captain rather than staying orphaned.
        for (ShipData ship : allShips) {
            // Without a fallback owner, ships outside any fleet stay on the removed team's id and
            // nobody is told.
            if (!handled.contains(ship.id) && ownerFallback != null) {
                ship.ownerTeamId = Owner.ofPlayerId(ownerFallback).getUUID();
                told.add(ownerFallback);
            }
        }
        shipsData.markDirty();

        for (UUID playerId : told) {
            // Tell online players now; the rest get a notice on their next login.
            ServerPlayer sp = server.m_6846_().m_11259_(playerId);
            if (sp != null) {
                sp.m_213846_(disbandedMessage(Owner.ofPlayerId(playerId)));
            } else {
                shipsData.markOwnershipNotice(playerId);
            }
        }
    }

    /**
     * The personal wording promises a move on team join, which onMemberAdded performs.
     */
    private static Component disbandedMessage(Owner now) {
        if (now.isPersonal()) {
            return Component.m_237113_(ChatFormatting.GOLD + "[Ships] "
                    + ChatFormatting.YELLOW + "Your team was disbanded, so your ship(s) and fleet(s) "
                    + "are now owned by you personally -- everything still works. Create or join a team "
                    + "and they move over to it automatically.");
        }
        return Component.m_237113_(ChatFormatting.GOLD + "[Ships] "
                + ChatFormatting.YELLOW + "A team you led was disbanded -- its ship(s) and fleet(s) "
                + "now belong to \"" + now.getName() + "\".");
    }

    /** A player joined a team: their personally owned ships and fleets move to it. */
    public void onMemberAdded(MinecraftServer server, Team team, UUID playerId) {
        ShipsWorldData shipsData = ShipsWorldData.get();
        UUID newTeamId = team.getUUID();

        // Personal ownership uses the player's own id as the owner id. migrateLegacy relies on the
        // same rule.
        int moved = moveAll(shipsData, playerId, newTeamId);
        // Also moves anything on their legacy holding team, then removes that team.
        UUID holding = shipsData.getHoldingTeamFor(playerId);
        // Skipped when the holding team is the team being joined, so the joined team is never
        // removed here.
        if (holding != null && !holding.equals(newTeamId)) {
            moved += moveAll(shipsData, holding, newTeamId);
            // The mapping is cleared even when TeamsWorldData is unavailable and the team itself
            // cannot be removed.
            shipsData.clearHoldingTeamFor(playerId, holding);
            TeamsWorldData data = TeamsWorldData.get();
            Team holdingTeam = data == null ? null : data.getTeamByUUID(holding);
            if (holdingTeam != null) {
                data.removeTeam(holdingTeam);
            }
        }
        // The player is only messaged when something actually changed hands.
        if (moved > 0) {
            ServerPlayer sp = server.m_6846_().m_11259_(playerId);
            if (sp != null) {
                sp.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Ships] "
                        + ChatFormatting.GREEN + "Your personally owned ship(s) and fleet(s) "
                        + "now belong to \"" + team.getName() + "\"."));
            }
        }
    }

    /** Moves every fleet and ship from one owner to another; returns the count moved. */
    private static int moveAll(ShipsWorldData shipsData, UUID from, UUID to) {
        int n = 0;
        // Copied because each reassignment changes which owner the entry belongs to while the loop
        // is running.
        for (FleetData fleet : new ArrayList<>(shipsData.getFleetsByTeam(from))) {
            fleet.ownerTeamId = to;
            n++;
        }
        for (ShipData ship : new ArrayList<>(shipsData.getShipsByTeam(from))) {
            ship.ownerTeamId = to;
            n++;
        }
        // markDirty is called only when something moved, so a player with nothing to move causes
        // no save.
        if (n > 0) {
            shipsData.markDirty();
        }
        return n;
    }

    /**
     * Login hook: hands the player's legacy pending orphans over to their
     * current owner, then delivers any queued ownership notice.
     */
    public void onPlayerLoggedIn(ServerPlayer player) {
        ShipsWorldData shipsData = ShipsWorldData.get();
        UUID playerId = player.m_20148_();

        // Orphans are flushed first, so a non-zero count triggers the message even without a
        // queued notice.
        int moved = flushLegacyOrphans(shipsData, playerId);

        // takeOwnershipNotice runs first and always consumes the notice, even when moved is also
        // positive.
        if (shipsData.takeOwnershipNotice(playerId) || moved > 0) {
            player.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Ships] "
                    + ChatFormatting.YELLOW + "While you were away a team of yours was disbanded. "
                    + "Its ships/fleets are safe: they now belong to "
                    + (Owner.of(player).isPersonal() ? "you personally"
                        : "\"" + Owner.of(player).getName() + "\"") + "."));
        }
    }

    private static int flushLegacyOrphans(ShipsWorldData shipsData, UUID playerId) {
        if (!shipsData.hasPendingOrphans(playerId)) {
            return 0;
        }
        // Ids are taken and dropped even when their fleet or ship no longer exists. Those ids are
        // not counted.
        UUID dest = Owner.ofPlayerId(playerId).getUUID();
        int n = 0;
        for (UUID id : shipsData.takePendingOrphanFleetIds(playerId)) {
            FleetData f = shipsData.getFleet(id);
            if (f != null) {
                f.ownerTeamId = dest;
                n++;
            }
        }
        for (UUID id : shipsData.takePendingOrphanShipIds(playerId)) {
            ShipData s = shipsData.getShip(id);
            if (s != null) {
                s.ownerTeamId = dest;
                n++;
            }
        }
        if (n > 0) {
            shipsData.markDirty();
        }
        return n;
    }

    /**
     * Upgrades legacy ownership data: holding teams become personal
     * ownership of their player (the holding team is removed), and pending
     * orphans are handed to their player's current owner.
     */
    public void migrateLegacy(MinecraftServer server) {
        ShipsWorldData shipsData = ShipsWorldData.get();
        TeamsWorldData data = TeamsWorldData.get();
        int converted = 0;

        // Holding teams: everything on them becomes personally owned by
        // their player, and the holding team is removed.
        for (Map.Entry<UUID, UUID> e : new ArrayList<>(shipsData.getHoldingTeamsByPlayer().entrySet())) {
            UUID playerId = e.getKey();
            UUID holdingId = e.getValue();
            moveAll(shipsData, holdingId, playerId);
            shipsData.clearHoldingTeamFor(playerId, holdingId);
            Team holdingTeam = data == null ? null : data.getTeamByUUID(holdingId);
            if (holdingTeam != null) {
                data.removeTeam(holdingTeam);
            }
            // An entry counts as converted even when its holding team owned nothing.
            converted++;
        }
        // Legacy pending orphans go to their player's current owner.
        for (UUID playerId : shipsData.getPendingOrphanPlayers()) {
            flushLegacyOrphans(shipsData, playerId);
        }

        if (converted > 0) {
            LorvaNexShips.LOGGER.info("[Ships] Converted {} old holding team(s) to personal ship ownership.", converted);
        }
    }
}
