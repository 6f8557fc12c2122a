package com.lorvanex.ships.manager;

import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.TeamsBridge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Re-homes fleets and ships when the team owning them is removed.
 *
 * <p>Each fleet, together with its ships, follows its {@link FleetData#commanderId}
 * (or the removed team's owner if it has no commander); ships outside any fleet
 * follow the owner. A destination player on a real (non-holding) team receives
 * them on that team; otherwise they go to the player's personal
 * {@linkplain ShipsWorldData#setHoldingTeamFor holding team}, which is created
 * if needed. If no destination can be resolved (e.g. the player is offline),
 * the fleets/ships are queued as pending orphans and re-homed on login.
 *
 * <p>When such a player later joins a real team ({@link #onMemberAdded}), the
 * holding team's fleets and ships move over and the holding team is removed.
 */
public final class HoldingTeamManager {

    /**
     * Single stateless instance; all persistent state lives in ShipsWorldData and TeamsWorldData.
     */
    private static final HoldingTeamManager INSTANCE = new HoldingTeamManager();

    public static HoldingTeamManager get() { return INSTANCE; }

    private HoldingTeamManager() {}

    public void onTeamRemoved(MinecraftServer server, Team oldTeam) {
        UUID oldTeamId = oldTeam.getUUID();
        ShipsWorldData shipsData = ShipsWorldData.get();

        // The lists are copied because the loops below rewrite ownerTeamId, the key these team
        // lookups use.
        List<FleetData> fleets = new ArrayList<>(shipsData.getFleetsByTeam(oldTeamId));
        List<ShipData> allShips = new ArrayList<>(shipsData.getShipsByTeam(oldTeamId));
        // A team with no fleets and no ships needs no owner lookup.
        if (fleets.isEmpty() && allShips.isEmpty()) return;

        // Used for fleets without a commander and for ships outside any fleet.
        UUID ownerFallback = TeamsBridge.findTeamOwner(oldTeam);

        // A fleet's ships are marked handled even when the fleet could not be moved, so they never
        // get a second, conflicting owner below.
        Set<UUID> handledShipIds = new HashSet<>();
        for (FleetData fleet : fleets) {
            UUID target = fleet.commanderId != null ? fleet.commanderId : ownerFallback;
            reassignFleet(server, shipsData, fleet, target);
            handledShipIds.addAll(fleet.shipIds);
        }

        // Any ships that weren't part of a fleet at all follow ownership alone —
        // same rules, just without a fleet-commander consideration.
        for (ShipData ship : allShips) {
            if (handledShipIds.contains(ship.id)) continue;
            reassignShip(server, shipsData, ship, ownerFallback);
        }
    }

    /** Fleet + all its ships move together to one destination owner. */
    private void reassignFleet(MinecraftServer server, ShipsWorldData shipsData,
                               FleetData fleet, @Nullable UUID targetPlayerId) {
        // With no target player, nothing is moved or queued.
        if (targetPlayerId == null) return;

        // Resolved once per fleet, so the fleet and all of its ships always land on the same team.
        UUID destTeamId = resolveDestinationTeam(server, targetPlayerId);
        if (destTeamId != null) {
            fleet.ownerTeamId = destTeamId;
            for (UUID shipId : fleet.shipIds) {
                ShipData ship = shipsData.getShip(shipId);
                // Ship ids with no record are skipped.
                if (ship != null) ship.ownerTeamId = destTeamId;
            }
            shipsData.markDirty();
        } else {
            // Destination can't be resolved right now (e.g. offline) — queue both the
            // fleet and each of its ships as pending orphans so they get properly
            // re-homed the moment that player logs in.
            shipsData.queuePendingOrphanFleet(targetPlayerId, fleet.id);
            // Fleet and ships are queued separately because login re-homing only sets ownerTeamId
            // on each queued record and never follows shipIds.
            for (UUID shipId : fleet.shipIds) shipsData.queuePendingOrphanShip(targetPlayerId, shipId);
        }
    }

    private void reassignShip(MinecraftServer server, ShipsWorldData shipsData,
                              ShipData ship, @Nullable UUID targetPlayerId) {
        if (targetPlayerId == null) return;

        UUID destTeamId = resolveDestinationTeam(server, targetPlayerId);
        if (destTeamId != null) {
            ship.ownerTeamId = destTeamId;
            shipsData.markDirty();
        } else {
            shipsData.queuePendingOrphanShip(targetPlayerId, ship.id);
        }
    }

    /**
     * Given a specific player who should own some fleet/ship as a destination,
     * returns the team that should actually receive it: their own current CTT
     * team if they're on a real one, otherwise their personal holding team
     * (generated on the spot if one doesn't exist yet and they're online).
     * Returns {@code null} if team data is unavailable, or if a new holding team
     * would be needed but the player isn't online or it couldn't be created — in
     * which case the caller should queue the ship(s) as a
     * {@linkplain ShipsWorldData#queuePendingOrphanShip pending orphan} instead.
     */
    @Nullable UUID resolveDestinationTeam(MinecraftServer server, UUID playerId) {
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) return null;
        ShipsWorldData shipsData = ShipsWorldData.get();

        Team current = data.getTeamWithMember(playerId);
        // A player whose current team is a holding team falls through so that holding team is
        // reused.
        if (current != null && !shipsData.isHoldingTeam(current.getUUID())) {
            return current.getUUID();
        }

        // Already has (or had) a holding team that still exists — reuse it.
        UUID existingHolding = shipsData.getHoldingTeamFor(playerId);
        // The mapping can outlive its team; a stale entry is ignored, and the new holding team's
        // id overwrites it below.
        if (existingHolding != null && data.getTeamByUUID(existingHolding) != null) {
            return existingHolding;
        }

        ServerPlayer sp = server.m_6846_().m_11259_(playerId);
        // A new holding team needs the online player for its name and for createTeam, so an
        // offline player gets null here.
        if (sp == null) return null;

        // Create a personal holding team named after the player.
        String name = sp.m_36316_().getName() + "_Holdings";
        data.createTeam(name, sp);
        // Membership is read back after createTeam to find the new team; a null result means
        // creation did not take effect.
        Team created = data.getTeamWithMember(playerId);
        if (created == null) return null;
        shipsData.setHoldingTeamFor(playerId, created.getUUID());
        sp.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Ships] "
                + ChatFormatting.YELLOW + "Your CTT team was disbanded -- your ship(s) have been moved "
                + "to a personal holding team (\"" + name + "\") so they're safe and still fully usable. "
                + "Join an existing team (or use " + ChatFormatting.WHITE + "/ctship team create <name>"
                + ChatFormatting.YELLOW + " to start your own -- Craft Tale Teams' own /ctt create won't "
                + "work while you're on this holding team) and everything transfers over automatically."));
        return created.getUUID();
    }

    /**
     * Transfers a freshly-joined player's personal holding team's fleets and ships
     * over to their new real team, then removes the holding team itself. No-op if
     * the new team is itself a holding team or the player has no other holding team.
     */
    public void onMemberAdded(MinecraftServer server, Team team, UUID playerId) {
        ShipsWorldData shipsData = ShipsWorldData.get();
        UUID newTeamId = team.getUUID();

        final boolean destinationIsReal = !shipsData.isHoldingTeam(newTeamId);
        // Moves from a holding team into another holding team are skipped, so ships only leave a
        // holding team for a real team.
        if (!destinationIsReal) return;

        UUID holdingTeamId = shipsData.getHoldingTeamFor(playerId);
        // Joining the holding team itself is not a transfer.
        if (holdingTeamId == null || holdingTeamId.equals(newTeamId)) return;

        // The lists are copied before ownerTeamId, their lookup key, is rewritten.
        List<FleetData> fleets = new ArrayList<>(shipsData.getFleetsByTeam(holdingTeamId));
        List<ShipData> ships = new ArrayList<>(shipsData.getShipsByTeam(holdingTeamId));
        for (FleetData fleet : fleets) {
            fleet.ownerTeamId = newTeamId;
        }
        for (ShipData ship : ships) {
            ship.ownerTeamId = newTeamId;
        }
        boolean movedAnything = !fleets.isEmpty() || !ships.isEmpty();
        if (movedAnything) shipsData.markDirty();
        // The mapping is cleared and the team removed even when nothing moved, so an empty holding
        // team does not linger.
        shipsData.clearHoldingTeamFor(playerId, holdingTeamId);

        TeamsWorldData data = TeamsWorldData.get();
        // When team data is unavailable, the mapping is still cleared but the holding team itself
        // stays.
        if (data != null) {
            Team holdingTeamObj = data.getTeamByUUID(holdingTeamId);
            if (holdingTeamObj != null) data.removeTeam(holdingTeamObj);
        }

        if (movedAnything) {
            ServerPlayer sp = server.m_6846_().m_11259_(playerId);
            if (sp != null) {
                sp.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Ships] "
                        + ChatFormatting.GREEN + "Your personally-held ship(s) have been transferred to \""
                        + team.getName() + "\"."));
            }
        }
    }

    /**
     * Creates a brand-new CTT team owned by {@code player} for
     * {@code /ctship team create <name>}, via {@link TeamsWorldData#createTeam}.
     * Allowed when the player is on no team or only on a holding team.
     */
    public void createNamedTeam(ServerPlayer player, String desiredName) {
        TeamsWorldData data = TeamsWorldData.get();
        if (data == null) {
            fail(player, "Team data is not available.");
            return;
        }
        ShipsWorldData shipsData = ShipsWorldData.get();
        Team current = data.getTeamWithMember(player.m_20148_());
        // Only players on no team or on a holding team may use this; real-team members are sent to
        // the teams mod's own commands.
        if (current != null && !shipsData.isHoldingTeam(current.getUUID())) {
            fail(player, "You're already on a team (\"" + current.getName()
                    + "\") -- use Craft Tale Teams' own commands to manage it.");
            return;
        }
        if (desiredName == null || desiredName.isBlank()) {
            fail(player, "Team name can't be blank.");
            return;
        }
        if (desiredName.length() > 32) {
            fail(player, "Team name can't be longer than 32 characters.");
            return;
        }
        // For example, "Red Fleet" is refused and "Red_Fleet" is suggested.
        if (desiredName.chars().anyMatch(Character::isWhitespace)) {
            fail(player, "Team name can't contain spaces -- CTT commands can't look up a "
                    + "name with a space in it unless it's quoted. Try something like \""
                    + desiredName.replaceAll("\\s+", "_") + "\" instead.");
            return;
        }
        for (Object teamObj : data.getTeams()) {
            Team t = (Team) teamObj;
            // The comparison ignores case, so "crew" clashes with an existing "Crew".
            if (t.getName().equalsIgnoreCase(desiredName)) {
                fail(player, "A team named \"" + desiredName + "\" already exists -- pick something else.");
                return;
            }
        }
        // By this point a non-null current team can only be a holding team.
        boolean hadHoldingTeam = current != null;
        data.createTeam(desiredName, player);
        player.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Ships] "
                + ChatFormatting.GREEN + "Created \"" + desiredName + "\"!"
                + (hadHoldingTeam ? " Any ships you were personally holding have been transferred over." : "")));
    }

    private static void fail(ServerPlayer player, String message) {
        player.m_213846_(Component.m_237113_(ChatFormatting.RED + "[Ships] " + ChatFormatting.GRAY + message));
    }

    /**
     * On login, re-homes any fleets/ships that were queued as pending orphans while
     * this player was offline, moving them all to the player's destination team
     * (their real team, or a personal holding team) with a chat note.
     */
    public void onPlayerLoggedIn(ServerPlayer player) {
        ShipsWorldData shipsData = ShipsWorldData.get();
        UUID playerId = player.m_20148_();
        // Cheap early exit for the usual login with nothing queued.
        if (!shipsData.hasPendingOrphans(playerId)) return;

        // These ids are queued again below if no destination resolves, so nothing is lost.
        Set<UUID> fleetIds = shipsData.takePendingOrphanFleetIds(playerId);
        Set<UUID> shipIds = shipsData.takePendingOrphanShipIds(playerId);

        // This may create a holding team for the player now that they are online.
        UUID destTeamId = resolveDestinationTeam(player.m_20194_(), playerId);
        if (destTeamId == null) {
            // No destination available -- requeue rather than dropping the data.
            for (UUID id : fleetIds) shipsData.queuePendingOrphanFleet(playerId, id);
            for (UUID id : shipIds) shipsData.queuePendingOrphanShip(playerId, id);
            return;
        }

        int count = 0;
        for (UUID fleetId : fleetIds) {
            FleetData fleet = shipsData.getFleet(fleetId);
            // Records deleted while queued are skipped and not counted.
            if (fleet == null) continue;
            fleet.ownerTeamId = destTeamId;
            count++;
        }
        for (UUID shipId : shipIds) {
            ShipData ship = shipsData.getShip(shipId);
            if (ship == null) continue;
            ship.ownerTeamId = destTeamId;
            count++;
        }
        // No notice and no save if every queued record had vanished.
        if (count > 0) {
            shipsData.markDirty();
            player.m_213846_(Component.m_237113_(ChatFormatting.GOLD + "[Ships] "
                    + ChatFormatting.YELLOW + "While you were away, a team of yours was disbanded -- "
                    + "your ship(s) are safe and have been moved to a personal holding team."));
        }
    }
}
