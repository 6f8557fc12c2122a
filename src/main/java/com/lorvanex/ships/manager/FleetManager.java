/*
 * Static handlers behind the fleet commands, each of which works on the caller's team and the
 * shared ShipsWorldData. A handler first resolves the team with requireTeam, then usually a fleet
 * with resolveFleet, checks permission, then edits FleetData and ShipData in place. Handlers that
 * change data call markDirty before reporting success with ok. On any failed check the handler
 * sends a message through fail and returns without touching data. Ship membership is stored on
 * both sides, in ship.fleetId and fleet.shipIds, and addShip and removeShip update both together
 * with fleet.flagshipId.
 */
package com.lorvanex.ships.manager;

import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.TeamsBridge;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import me.drqonic.crafttaleteams.api.teams.Team;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Command-facing business logic for fleet management — everything behind
 * {@code /ctfleet}.
 *
 * <p><b>Permissions:</b> creating a fleet or appointing its commander requires
 * being the team's owner or a moderator (checked via
 * {@link TeamsBridge#isLeaderOrModerator}). Setting the flagship and
 * reassigning/removing ships is additionally allowed for the fleet's designated
 * commander (see {@link FleetData#commanderId}), within their own fleet only.
 */
public final class FleetManager {

    /**
     * Only static members, so the class is never instantiated.
     */
    private FleetManager() {}

    // --- create ---------------------------------------------------------

    public static void createFleet(ServerPlayer player, String fleetName) {
        // A null team means requireTeam has already told the player why, so handlers just return.
        Team team = requireTeam(player);
        if (team == null) return;
        if (!TeamsBridge.isLeaderOrModerator(player, team)) {
            fail(player, "Only your team's owner or a moderator can create a fleet.");
            return;
        }
        // Both bounds are inclusive, so a 2-character name passes and a 33-character name fails.
        // fleetName must be non-null, since length() is called on it directly.
        if (fleetName.length() < 2 || fleetName.length() > 32) {
            fail(player, "Fleet name must be between 2 and 32 characters.");
            return;
        }

        ShipsWorldData data = ShipsWorldData.get();
        // The duplicate-name check is scoped to the caller's team, so two different teams may each
        // have a fleet with the same name.
        if (data.findFleetByName(team.getUUID(), fleetName) != null) {
            fail(player, "Your team already has a fleet named '" + fleetName + "'.");
            return;
        }

        // Default the commander role to the team owner if one can be found,
        // otherwise whoever created it.
        UUID commander = TeamsBridge.findTeamOwner(team);
        // Falls back to the creating player's UUID, so a new fleet never starts without a
        // commander.
        if (commander == null) commander = player.m_20148_();

        FleetData fleet = new FleetData(UUID.randomUUID(), fleetName, team.getUUID(), commander);
        // Registering alone does not persist the fleet; the following markDirty is what flags the
        // world data for saving.
        data.registerFleet(fleet);
        data.markDirty();
        ok(player, "Created fleet '" + fleetName + "'.");
    }

    // --- commander ------------------------------------------------------

    public static void setCommander(ServerPlayer player, String fleetName, ServerPlayer target) {
        Team team = requireTeam(player);
        if (team == null) return;
        if (!TeamsBridge.isLeaderOrModerator(player, team)) {
            fail(player, "Only your team's owner or a moderator can appoint a fleet commander.");
            return;
        }

        ShipsWorldData data = ShipsWorldData.get();
        // With a null name this picks the team's only fleet; otherwise resolveFleet has already
        // sent the error.
        FleetData fleet = resolveFleet(player, data, team, fleetName);
        if (fleet == null) return;

        // The target must belong to the caller's team; being online is not enough.
        if (team.getMember(target.m_20148_()) == null) {
            fail(player, target.m_36316_().getName() + " isn't a member of your team.");
            return;
        }

        // Replaces any previous commander outright; the old commander is not notified.
        fleet.commanderId = target.m_20148_();
        data.markDirty();
        ok(player, target.m_36316_().getName() + " is now commander of fleet '" + fleet.name + "'.");
        // This is a reference comparison, so it only skips the extra message when players appoint
        // themselves.
        if (target != player) {
            target.m_213846_(Component.m_237113_(
                    "§6[Ships] §aYou are now commander of fleet '" + fleet.name + "'."));
        }
    }

    // --- flagship -------------------------------------------------------

    public static void setFlagship(ServerPlayer player, String fleetName, String shipName) {
        Team team = requireTeam(player);
        if (team == null) return;

        ShipsWorldData data = ShipsWorldData.get();
        FleetData fleet = resolveFleet(player, data, team, fleetName);
        if (fleet == null) return;
        // Leaders, moderators and this fleet's commander pass; canManageFleet sends the refusal
        // message itself.
        if (!canManageFleet(player, team, fleet)) return;

        // Only ships already in this fleet qualify, so a ship must be added with addShip before it
        // can become flagship.
        ShipData ship = resolveShipInFleet(player, data, fleet, shipName);
        if (ship == null) return;
        // Checked last so that naming or membership errors are reported before the battle state.
        if (!requireNotInBattle(player, ship)) return;

        fleet.flagshipId = ship.id;
        data.markDirty();
        ok(player, "'" + ship.name + "' is now the flagship of fleet '" + fleet.name + "'.");
    }

    // --- add/remove ships -----------------------------------------------

    public static void addShip(ServerPlayer player, String fleetName, String shipName) {
        Team team = requireTeam(player);
        if (team == null) return;

        ShipsWorldData data = ShipsWorldData.get();
        FleetData fleet = resolveFleet(player, data, team, fleetName);
        if (fleet == null) return;
        if (!canManageFleet(player, team, fleet)) return;

        // Looked up across the whole team rather than the fleet, since the ship is usually not in
        // this fleet yet.
        ShipData ship = data.findShipByName(team.getUUID(), shipName);
        if (ship == null) {
            fail(player, "No ship named '" + shipName + "' on your team.");
            return;
        }
        // Re-adding a ship to its current fleet is rejected here, before any detaching, so the
        // ship is never listed twice in shipIds.
        if (fleet.id.equals(ship.fleetId)) {
            fail(player, "'" + ship.name + "' is already in fleet '" + fleet.name + "'.");
            return;
        }
        // Placed before any mutation, so a refused move leaves both fleets unchanged.
        if (!requireNotInBattle(player, ship)) return;

        // Detach from its old fleet first, if any — a ship is only ever
        // in one fleet at a time.
        if (ship.fleetId != null) {
            // A stale fleetId whose fleet no longer exists yields null and is simply overwritten
            // below.
            FleetData oldFleet = data.getFleet(ship.fleetId);
            if (oldFleet != null) {
                oldFleet.shipIds.remove(ship.id);
                // Clears the old fleet's flagship if it was this ship, so no fleet points at a
                // flagship it no longer contains.
                if (ship.id.equals(oldFleet.flagshipId)) oldFleet.flagshipId = null;
            }
        }

        ship.fleetId = fleet.id;
        fleet.shipIds.add(ship.id);
        // The first ship added to a flagless fleet becomes its flagship: adding A to an empty
        // fleet makes A flagship, and adding B afterwards leaves A in place.
        if (fleet.flagshipId == null) fleet.flagshipId = ship.id;

        data.markDirty();
        ok(player, "Moved '" + ship.name + "' into fleet '" + fleet.name + "'.");
    }

    public static void removeShip(ServerPlayer player, String fleetName, String shipName) {
        Team team = requireTeam(player);
        if (team == null) return;

        ShipsWorldData data = ShipsWorldData.get();
        FleetData fleet = resolveFleet(player, data, team, fleetName);
        if (fleet == null) return;
        if (!canManageFleet(player, team, fleet)) return;

        ShipData ship = resolveShipInFleet(player, data, fleet, shipName);
        if (ship == null) return;
        if (!requireNotInBattle(player, ship)) return;

        // Both sides of the membership are cleared together, keeping shipIds and fleetId
        // consistent.
        fleet.shipIds.remove(ship.id);
        ship.fleetId = null;
        boolean wasFlagship = ship.id.equals(fleet.flagshipId);
        // No replacement flagship is chosen automatically; the fleet stays flagless until
        // setflagship is used.
        if (wasFlagship) fleet.flagshipId = null;

        data.markDirty();
        // The setflagship hint is added only when the removed ship was flagship and other ships
        // remain, so emptying a fleet gives no hint.
        ok(player, "Removed '" + ship.name + "' from fleet '" + fleet.name + "'."
                + (wasFlagship && !fleet.shipIds.isEmpty()
                        ? " That was the flagship -- set a new one with /ctfleet setflagship." : ""));
    }

    // --- info -----------------------------------------------------------

    public static void listFleets(ServerPlayer player) {
        Team team = requireTeam(player);
        if (team == null) return;

        ShipsWorldData data = ShipsWorldData.get();
        // The command only ever lists the caller's own team's fleets.
        List<FleetData> fleets = data.getFleetsByTeam(team.getUUID());

        if (fleets.isEmpty()) {
            player.m_213846_(Component.m_237113_("§6[Ships] §7Your team has no fleets yet."));
            return;
        }
        player.m_213846_(Component.m_237113_("§6[Ships] §eYour team's fleets:"));
        for (FleetData fleet : fleets) {
            player.m_213846_(Component.m_237113_("§7 - §f" + fleet.name
                    + " §7(" + fleet.shipIds.size() + " ship(s))"));
        }
    }

    public static void fleetInfo(ServerPlayer player, String fleetName) {
        Team team = requireTeam(player);
        if (team == null) return;

        ShipsWorldData data = ShipsWorldData.get();
        FleetData fleet = resolveFleet(player, data, team, fleetName);
        if (fleet == null) return;

        // Battle, win, loss and capture totals come from getFleetStats rather than being summed
        // here.
        ShipsWorldData.FleetStatsSummary stats = data.getFleetStats(fleet.id);
        // A flagshipId whose ship no longer exists also shows "(none set)", because getShip then
        // returns null.
        ShipData flagship = fleet.flagshipId == null ? null : data.getShip(fleet.flagshipId);

        player.m_213846_(Component.m_237113_("§6[Ships] §eFleet '" + fleet.name + "'"));
        player.m_213846_(Component.m_237113_("§7 Commander: §f"
                + commanderName(player, fleet.commanderId)));
        player.m_213846_(Component.m_237113_("§7 Flagship: §f"
                + (flagship == null ? "(none set)" : flagship.name)));
        player.m_213846_(Component.m_237113_(
                "§7 Ships: §f" + stats.shipCount
                + " §7| Battles: §f" + stats.totalBattles
                + " §7| Wins: §f" + stats.totalWins
                + " §7| Losses: §f" + stats.totalLosses
                + " §7| Captured: §f" + stats.totalShipsCaptured));

        // Stale ship ids are skipped silently, so the listed ships may be fewer than the shipIds
        // count.
        for (UUID shipId : fleet.shipIds) {
            ShipData ship = data.getShip(shipId);
            if (ship == null) continue;
            String tag = shipId.equals(fleet.flagshipId) ? " §6[Flagship]" : "";
            player.m_213846_(Component.m_237113_(
                    "§7   - §f" + ship.name + " §7(" + ship.state + ")" + tag));
        }
    }

    // --- helpers --------------------------------------------------------

    /** {@link ShipState#IN_BATTLE} ships can't be reassigned mid-battle. */
    private static boolean requireNotInBattle(ServerPlayer player, ShipData ship) {
        // Shared guard for setFlagship, addShip and removeShip; it returns false after messaging
        // the player.
        if (ship.state == ShipState.IN_BATTLE) {
            fail(player, "'" + ship.name + "' is currently in battle and can't be reassigned.");
            return false;
        }
        return true;
    }

    /** Leader/moderator, or this fleet's designated commander, may manage a fleet. */
    public static boolean canManageFleet(ServerPlayer player, Team team, FleetData fleet) {
        // Leader or moderator rights are checked first. A null commanderId makes the next equals
        // false, so only leaders and moderators can manage such a fleet.
        if (TeamsBridge.isLeaderOrModerator(player, team)) return true;
        if (player.m_20148_().equals(fleet.commanderId)) return true;
        fail(player, "Only your team's owner/moderator, or fleet '"
                + fleet.name + "'s commander, can do that.");
        return false;
    }

    private static @Nullable Team requireTeam(ServerPlayer player) {
        Team team = TeamsBridge.getTeam(player);
        // The message is sent here, so callers only need to test for null.
        if (team == null) fail(player, "You must be in a team to manage fleets.");
        return team;
    }

    /**
     * Resolves which fleet a command refers to. An explicit name always wins;
     * otherwise the team's only fleet is used, if it has exactly one.
     */
    public static @Nullable FleetData resolveFleet(ServerPlayer player, ShipsWorldData data,
                                                   Team team, @Nullable String fleetName) {
        // An explicit but unknown name returns null with an error and never falls back to the
        // single-fleet default.
        if (fleetName != null) {
            FleetData fleet = data.findFleetByName(team.getUUID(), fleetName);
            if (fleet == null) fail(player, "No fleet named '" + fleetName + "' on your team.");
            return fleet;
        }
        List<FleetData> fleets = data.getFleetsByTeam(team.getUUID());
        // With exactly one fleet the name is optional; with two fleets and no name this returns
        // null and asks for a name.
        if (fleets.size() == 1) return fleets.get(0);
        if (fleets.isEmpty()) {
            fail(player, "Your team has no fleets yet -- use /ctfleet create <name> first.");
        } else {
            fail(player, "Your team has multiple fleets -- specify which one by name.");
        }
        return null;
    }

    private static @Nullable ShipData resolveShipInFleet(ServerPlayer player,
                                                          ShipsWorldData data, FleetData fleet, String shipName) {
        // Searches the fleet's owning team, which is the caller's team because resolveFleet
        // filtered fleets by team.
        ShipData ship = data.findShipByName(fleet.ownerTeamId, shipName);
        if (ship == null) {
            fail(player, "No ship named '" + shipName + "' on your team.");
            return null;
        }
        // Also covers ships with no fleet, since a null fleetId never equals fleet.id.
        if (!fleet.id.equals(ship.fleetId)) {
            fail(player, "'" + ship.name + "' isn't part of fleet '" + fleet.name + "'.");
            return null;
        }
        return ship;
    }

    private static String commanderName(ServerPlayer viewer, @Nullable UUID commanderId) {
        if (commanderId == null) return "(none)";
        // Guards against a null server before reaching its player list.
        if (viewer.m_20194_() != null) {
            ServerPlayer online = viewer.m_20194_().m_6846_().m_11259_(commanderId);
            if (online != null) return online.m_36316_().getName();
        }
        // Offline commanders cannot be looked up by name here, so their raw UUID is shown instead.
        return commanderId.toString();
    }

    /**
     * Package-private so other classes in this package can report errors in the same red "[Ships]"
     * style.
     */
    static void fail(ServerPlayer player, String message) {
        player.m_213846_(Component.m_237113_("§c[Ships] " + message));
    }

    /**
     * Success counterpart to fail, with a gold prefix and green text.
     */
    private static void ok(ServerPlayer player, String message) {
        player.m_213846_(Component.m_237113_("§6[Ships] §a" + message));
    }
}
