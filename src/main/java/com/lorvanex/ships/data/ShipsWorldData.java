/*
 * Keeps the world's persistent ship state in one saved-data object: ships and fleets keyed by id,
 * a market lot counter, queued payouts, battle cooldown deadlines, holding-team links, per-player
 * orphan id sets and crew flag tags. Callers get the single instance through get(), then read or
 * change it through the accessors. Each mutator that changes a map or the counter flags the object
 * dirty, so the game later calls the save method, which flattens every map into named NBT lists.
 * load rebuilds a fresh instance from those same list names. Lookups are linear scans over map
 * values, and ships link to fleets only through the fleet id stored on each ship.
 */
package com.lorvanex.ships.data;

import com.lorvanex.ships.structure.ShipTemplate;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Overworld-anchored {@link SavedData} holding every ship, every fleet, pending
 * market payouts, and battle cooldowns in the world. Stored under the
 * {@code crafttaleships-data} key.
 *
 * <p>Ships and fleets live as separate NBT lists, cross-referenced via
 * {@code ShipData.fleetId}. Every mutation goes through this class, which
 * marks the data dirty so it is written on the next world save.
 *
 * <p>World-wide state:
 * <ul>
 *   <li>{@link #nextMarketLot} — monotonic counter for market lot numbers.</li>
 *   <li>{@link #pendingBellyPayouts} — market payouts queued for offline players.</li>
 *   <li>{@link #battleCooldownUntil} — per-team cooldown timestamps after a battle.</li>
 * </ul>
 */
public final class ShipsWorldData extends SavedData {

    private static final String STORAGE_KEY = "crafttaleships-data";

    /**
     * Keyed by each ship's own id, so the key and ShipData.id stay equal as long as ships enter
     * only through registerShip or load.
     */
    private final Map<UUID, ShipData> ships = new HashMap<>();
    private final Map<UUID, FleetData> fleets = new HashMap<>();
    /**
     * Next lot number to hand out; it starts at 1 and is saved, so numbering carries on across
     * restarts.
     */
    private int nextMarketLot = 1;
    /**
     * Amounts owed per player id; repeated payouts to the same player add up in one entry.
     */
    private final Map<UUID, Long> pendingBellyPayouts = new HashMap<>();
    /**
     * Absolute wall-clock deadlines in epoch milliseconds, compared against
     * System.currentTimeMillis rather than game ticks.
     */
    private final Map<UUID, Long> battleCooldownUntil = new HashMap<>();
    private final Set<UUID> holdingTeamIds = new HashSet<>();
    /**
     * Maps a player to one team; the same team id is also kept in holdingTeamIds so isHoldingTeam
     * needs no reverse search.
     */
    private final Map<UUID, UUID> holdingTeamByPlayer = new HashMap<>();
    /**
     * Per-player sets of fleet ids; players with empty sets are neither saved nor loaded.
     */
    private final Map<UUID, Set<UUID>> pendingOrphanFleetIds = new HashMap<>();
    private final Map<UUID, Set<UUID>> pendingOrphanShipIds = new HashMap<>();
    /**
     * Flag tags per owner id, written out as-is under each owner's entry.
     */
    private final Map<UUID, CompoundTag> crewFlags = new HashMap<>();

    public static ShipsWorldData get() {
        // Lookup goes through the current server, so this can only be used while a server is
        // running.
        ServerLevel overworld = ServerLifecycleHooks.getCurrentServer().m_129783_();
        // Returns the stored instance, running load on the saved tag the first time or the
        // no-argument constructor when nothing is stored yet.
        return overworld.m_8895_().m_164861_(
                ShipsWorldData::load,
                ShipsWorldData::new,
                STORAGE_KEY
        );
    }

    /**
     * Lets callers that change a ShipData or FleetData in place request a save, since such edits
     * bypass the mutators here.
     */
    public void markDirty() {
        m_77762_();
    }

    // --- Ships -----------------------------------------------------------

    public void registerShip(ShipData ship) {
        // A ship with an id already present replaces the old entry.
        ships.put(ship.id, ship);
        m_77762_();
    }

    public void removeShip(UUID id) {
        // Only the ship entry goes; fleets, payouts and market counters are left as they are. The
        // dirty flag is set even if the id was absent.
        ships.remove(id);
        m_77762_();
    }

    @Nullable
    public ShipData getShip(UUID id) {
        return ships.get(id);
    }

    public Collection<ShipData> getAllShips() {
        // Live view backed by the map, not a copy, so it reflects later registrations and
        // removals.
        return ships.values();
    }

    public List<ShipData> getShipsByTeam(UUID teamId) {
        // Calls equals on each ship's ownerTeamId, so every stored ship needs a non-null owner
        // team.
        return ships.values().stream()
                .filter(s -> s.ownerTeamId.equals(teamId))
                .collect(Collectors.toList());
    }

    public List<ShipData> getShipsByFleet(UUID fleetId) {
        // Calls equals on the argument rather than on the ship, so ships with a null fleetId are
        // simply skipped; fleetId itself must be non-null.
        return ships.values().stream()
                .filter(s -> fleetId.equals(s.fleetId))
                .collect(Collectors.toList());
    }

    /** Find a ship by name within a team. Null if no such ship. */
    @Nullable
    public ShipData findShipByName(UUID teamId, String name) {
        for (ShipData s : getShipsByTeam(teamId)) {
            // Case-insensitive, so "Aurora" matches "aurora"; if two names differ only by case,
            // whichever the hash order yields first wins.
            if (s.name.equalsIgnoreCase(name)) return s;
        }
        return null;
    }

    // --- Market ----------------------------------------------------------

    /** Allocates and returns a unique, monotonically increasing market lot number. */
    public int reserveNextMarketLot() {
        // Hands out the value before incrementing: on fresh data the first call returns 1 and
        // leaves the counter at 2.
        int lot = nextMarketLot;
        nextMarketLot += 1;
        m_77762_();
        return lot;
    }

    public List<ShipData> getForSaleShips() {
        // Ascending by lot, so ships listed with lots 5 and 2 come back as 2 then 5.
        return ships.values().stream()
                .filter(s -> s.forSale)
                .sorted((a, b) -> Integer.compare(a.marketLot, b.marketLot))
                .collect(Collectors.toList());
    }

    @Nullable
    public ShipData findForSaleByLot(int lot) {
        // Only ships still marked for sale match, so a lot number stays unresolvable once its ship
        // is taken off the market.
        for (ShipData s : ships.values()) {
            if (s.forSale && s.marketLot == lot) return s;
        }
        return null;
    }

    public void queueBellyPayout(UUID playerId, long amount) {
        // Adds to any existing amount: queuing 100 and then 50 leaves 150 pending.
        pendingBellyPayouts.merge(playerId, amount, Long::sum);
        m_77762_();
    }

    public long takePendingBellyPayout(UUID playerId) {
        // Removing clears the debt in the same step as reading it, so one queued total is paid out
        // at most once.
        Long amount = pendingBellyPayouts.remove(playerId);
        if (amount != null) m_77762_();
        // Zero means nothing was pending; the dirty flag is set only when an entry actually
        // existed.
        return amount == null ? 0L : amount;
    }

    // --- Battle cooldowns -----------------------------------------------

    public boolean isOnBattleCooldown(UUID teamId) {
        // A team never given a cooldown defaults to 0 and is off cooldown. The comparison is
        // strict, so the deadline millisecond itself counts as expired.
        return battleCooldownUntil.getOrDefault(teamId, 0L) > System.currentTimeMillis();
    }

    public long getBattleCooldownRemainingMillis(UUID teamId) {
        long until = battleCooldownUntil.getOrDefault(teamId, 0L);
        // Clamped at zero: a deadline 5000 ms ahead gives 5000, and a past deadline gives 0, not a
        // negative value.
        return Math.max(0L, until - System.currentTimeMillis());
    }

    public void applyBattleCooldown(UUID teamId, long untilMillis) {
        // Overwrites any existing deadline, even with an earlier one; untilMillis is an absolute
        // time, not a duration.
        battleCooldownUntil.put(teamId, untilMillis);
        m_77762_();
    }

    // --- Docked-ship overlap check --------------------------------------

    /**
     * Finds a docked ship in the same world whose world-space AABB contains
     * {@code pos}, accounting for each ship's rotation. Null if no ship
     * contains the position.
     */
    @Nullable
    public ShipData findDockedShipAt(ResourceKey<Level> world, BlockPos pos) {
        for (ShipData s : ships.values()) {
            // Only docked ships occupy blocks for this check; ships in any other state are
            // ignored.
            if (s.state != ShipState.DOCKED) continue;
            if (!world.equals(s.world)) continue;
            // Ships without a stored origin or size cannot form a box and are skipped.
            if (s.originPos == null || s.size == null) continue;
            // The stored size is unrotated, so the footprint is first turned by the ship's own
            // rotation before the box is built.
            Vec3i rotated = ShipTemplate.rotateFootprint(s.size, s.rotation);
            BlockPos min = s.originPos;
            // The origin is treated as the low corner and the far corner is inclusive: origin
            // (0,64,0) with footprint (5,3,8) gives max (4,66,7).
            BlockPos max = min.m_7918_(rotated.m_123341_() - 1, rotated.m_123342_() - 1, rotated.m_123343_() - 1);
            // Inclusive on all three axes, so blocks on the box's faces count as inside.
            if (pos.m_123341_() >= min.m_123341_() && pos.m_123341_() <= max.m_123341_()
                    && pos.m_123342_() >= min.m_123342_() && pos.m_123342_() <= max.m_123342_()
                    && pos.m_123343_() >= min.m_123343_() && pos.m_123343_() <= max.m_123343_()) {
                return s;
            }
        }
        return null;
    }

    /**
     * True iff the proposed paste AABB ({@code origin + unrotated size with the
     * given rotation}) would intersect any currently-docked ship's AABB in
     * {@code world}. {@code excludeShipId}, if non-null, names a ship to skip.
     */
    public boolean overlapsAnyDockedShip(
            ResourceKey<Level> world,
            BlockPos origin,
            Vec3i unrotatedSize,
            Rotation rotation,
            @Nullable UUID excludeShipId
    ) {
        // The proposed box is built once, the same way as each docked ship's box below.
        Vec3i rotated = ShipTemplate.rotateFootprint(unrotatedSize, rotation);
        BlockPos min = origin;
        BlockPos max = origin.m_7918_(rotated.m_123341_() - 1, rotated.m_123342_() - 1, rotated.m_123343_() - 1);
        for (ShipData s : ships.values()) {
            if (s.state != ShipState.DOCKED) continue;
            // The excluded ship's own footprint never counts as a collision.
            if (excludeShipId != null && excludeShipId.equals(s.id)) continue;
            if (!world.equals(s.world)) continue;
            if (s.originPos == null || s.size == null) continue;
            Vec3i oRot = ShipTemplate.rotateFootprint(s.size, s.rotation);
            BlockPos oMin = s.originPos;
            BlockPos oMax = s.originPos.m_7918_(oRot.m_123341_() - 1, oRot.m_123342_() - 1, oRot.m_123343_() - 1);
            // Closed intervals on each axis: x ranges [0,4] and [4,9] overlap because they share
            // block 4, while [0,4] and [5,9] do not. All three axes must overlap for a hit.
            boolean xOverlap = min.m_123341_() <= oMax.m_123341_() && max.m_123341_() >= oMin.m_123341_();
            boolean yOverlap = min.m_123342_() <= oMax.m_123342_() && max.m_123342_() >= oMin.m_123342_();
            boolean zOverlap = min.m_123343_() <= oMax.m_123343_() && max.m_123343_() >= oMin.m_123343_();
            if (xOverlap && yOverlap && zOverlap) return true;
        }
        return false;
    }

    // --- Fleets ----------------------------------------------------------

    public void registerFleet(FleetData fleet) {
        // Same replace-on-duplicate-id rule as registerShip.
        fleets.put(fleet.id, fleet);
        m_77762_();
    }

    @Nullable
    public FleetData getFleet(UUID id) {
        return fleets.get(id);
    }

    public Collection<FleetData> getAllFleets() {
        return fleets.values();
    }

    public List<FleetData> getFleetsByTeam(UUID teamId) {
        // Like getShipsByTeam, this requires a non-null ownerTeamId on every stored fleet.
        return fleets.values().stream()
                .filter(f -> f.ownerTeamId.equals(teamId))
                .collect(Collectors.toList());
    }

    @Nullable
    public FleetData findFleetByName(UUID teamId, String name) {
        // Case-insensitive, scoped to one team's fleets, so two teams may use the same name.
        for (FleetData f : getFleetsByTeam(teamId)) {
            if (f.name.equalsIgnoreCase(name)) return f;
        }
        return null;
    }

    /** Cross-team lookup of a fleet by name. */
    @Nullable
    public FleetData findFleetByNameGlobal(String name) {
        // Searches every team's fleets; with equal names across teams, the first in hash order is
        // returned.
        for (FleetData f : fleets.values()) {
            if (f.name.equalsIgnoreCase(name)) return f;
        }
        return null;
    }

    /** Sums battle stats across every ship in the given fleet. */
    public FleetStatsSummary getFleetStats(UUID fleetId) {
        // A fleet id with no ships, or one that does not exist, yields all zero counts; the fleet
        // itself is never looked up.
        FleetStatsSummary s = new FleetStatsSummary();
        for (ShipData ship : getShipsByFleet(fleetId)) {
            s.totalBattles += ship.stats.battles;
            s.totalWins += ship.stats.wins;
            s.totalLosses += ship.stats.losses;
            s.totalShipsCaptured += ship.stats.shipsCaptured;
            // Counts only ships whose fleetId matches, so the total may differ from any ship list
            // kept on FleetData.
            s.shipCount += 1;
        }
        return s;
    }

    /**
     * Plain mutable result holder; every counter starts at zero and is filled by getFleetStats.
     */
    public static final class FleetStatsSummary {
        public int totalBattles;
        public int totalWins;
        public int totalLosses;
        public int totalShipsCaptured;
        public int shipCount;
    }

    // --- Holding teams -------------------------------------------------

    public boolean isHoldingTeam(UUID teamId) { return holdingTeamIds.contains(teamId); }

    @Nullable
    public UUID getHoldingTeamFor(UUID playerId) { return holdingTeamByPlayer.get(playerId); }

    public void setHoldingTeamFor(UUID playerId, UUID teamId) {
        // Replaces any previous team for the player; that earlier team id is not removed from
        // holdingTeamIds here.
        holdingTeamByPlayer.put(playerId, teamId);
        holdingTeamIds.add(teamId);
        m_77762_();
    }

    public void clearHoldingTeamFor(UUID playerId, UUID teamId) {
        // The two-argument remove drops the player's entry only if it currently maps to this team,
        // but the team id leaves holdingTeamIds regardless.
        holdingTeamByPlayer.remove(playerId, teamId);
        holdingTeamIds.remove(teamId);
        m_77762_();
    }

    // --- Pending orphans -----------------------------------------------

    public void queuePendingOrphanFleet(UUID playerId, UUID fleetId) {
        // The set is created on first use; queuing the same id twice leaves one entry.
        pendingOrphanFleetIds.computeIfAbsent(playerId, k -> new HashSet<>()).add(fleetId);
        m_77762_();
    }

    public void queuePendingOrphanShip(UUID playerId, UUID shipId) {
        pendingOrphanShipIds.computeIfAbsent(playerId, k -> new HashSet<>()).add(shipId);
        m_77762_();
    }

    public boolean hasPendingOrphans(UUID playerId) {
        // True when either the fleet set or the ship set for the player has at least one id.
        return pendingOrphanFleetIds.getOrDefault(playerId, Set.of()).size() > 0
                || pendingOrphanShipIds.getOrDefault(playerId, Set.of()).size() > 0;
    }

    /** Drain and return the player's pending orphan fleet IDs; clears the entry. */
    public Set<UUID> takePendingOrphanFleetIds(UUID playerId) {
        // The caller receives the stored set itself, now detached from this object.
        Set<UUID> ids = pendingOrphanFleetIds.remove(playerId);
        if (ids != null) m_77762_();
        // With nothing pending, the result is an immutable empty set that callers cannot add to.
        return ids == null ? Set.of() : ids;
    }

    public Set<UUID> takePendingOrphanShipIds(UUID playerId) {
        Set<UUID> ids = pendingOrphanShipIds.remove(playerId);
        if (ids != null) m_77762_();
        // Same contract as takePendingOrphanFleetIds, for ship ids.
        return ids == null ? Set.of() : ids;
    }

    // --- Crew flags ----------------------------------------------------

    /** The flag recipe stored for an owner (team or player); an empty tag when none is stored. */
    public CompoundTag crewFlag(UUID ownerId) {
        CompoundTag flag = crewFlags.get(ownerId);
        // When no flag is stored, a new empty tag is built on each call, so callers never share
        // it.
        return flag == null ? new CompoundTag() : flag.m_6426_();
    }

    public void crewFlag(UUID ownerId, CompoundTag recipe) {
        // The map keeps the passed tag object itself, and the dirty flag is set so it is written
        // on the next save.
        crewFlags.put(ownerId, recipe);
        m_77762_();
    }

    // --- Save ------------------------------------------------------------

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag shipList = new ListTag();
        // Each ship writes its own compound; load feeds the same compounds back through
        // ShipData.load.
        for (ShipData s : ships.values()) shipList.add(s.save());
        tag.m_128365_("Ships", shipList);

        ListTag fleetList = new ListTag();
        for (FleetData f : fleets.values()) fleetList.add(f.save());
        tag.m_128365_("Fleets", fleetList);

        // Stored so load can resume numbering instead of reusing lots already handed out.
        tag.m_128405_("NextMarketLot", nextMarketLot);

        ListTag payouts = new ListTag();
        // Each map entry becomes a small compound holding the key and value, since the map is
        // flattened into a list rather than a keyed compound.
        for (Map.Entry<UUID, Long> e : pendingBellyPayouts.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Player", e.getKey());
            t.m_128356_("Amount", e.getValue());
            payouts.add(t);
        }
        tag.m_128365_("PendingBellyPayouts", payouts);

        ListTag cooldowns = new ListTag();
        for (Map.Entry<UUID, Long> e : battleCooldownUntil.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Team", e.getKey());
            t.m_128356_("Until", e.getValue());
            cooldowns.add(t);
        }
        tag.m_128365_("BattleCooldowns", cooldowns);

        ListTag holdingTeams = new ListTag();
        for (UUID id : holdingTeamIds) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("TeamId", id);
            holdingTeams.add(t);
        }
        tag.m_128365_("HoldingTeamIds", holdingTeams);

        ListTag holdingByPlayer = new ListTag();
        for (Map.Entry<UUID, UUID> e : holdingTeamByPlayer.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Player", e.getKey());
            t.m_128362_("TeamId", e.getValue());
            holdingByPlayer.add(t);
        }
        tag.m_128365_("HoldingTeamByPlayer", holdingByPlayer);

        // Both orphan maps share one layout: a list of player entries, each with a nested list of
        // id compounds.
        tag.m_128365_("PendingOrphanFleets", saveIdSetMap(pendingOrphanFleetIds));
        tag.m_128365_("PendingOrphanShips", saveIdSetMap(pendingOrphanShipIds));

        ListTag flags = new ListTag();
        for (Map.Entry<UUID, CompoundTag> e : crewFlags.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_("Owner", e.getKey());
            t.m_128365_("Flag", e.getValue());
            flags.add(t);
        }
        tag.m_128365_("CrewFlags", flags);
        // Fills and returns the tag it was given rather than a new one.
        return tag;
    }

    private static ListTag saveIdSetMap(Map<UUID, Set<UUID>> map) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Set<UUID>> e : map.entrySet()) {
            // Players whose sets became empty are left out, matching loadIdSetMap, which also
            // drops empty sets.
            if (e.getValue().isEmpty()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128362_("Player", e.getKey());
            ListTag ids = new ListTag();
            for (UUID id : e.getValue()) {
                CompoundTag idTag = new CompoundTag();
                idTag.m_128362_("Id", id);
                ids.add(idTag);
            }
            t.m_128365_("Ids", ids);
            list.add(t);
        }
        return list;
    }

    private static void loadIdSetMap(ListTag list, Map<UUID, Set<UUID>> into) {
        for (Tag tNbt : list) {
            CompoundTag t = (CompoundTag) tNbt;
            UUID player = t.m_128342_("Player");
            Set<UUID> ids = new HashSet<>();
            // 10 is the NBT compound tag type, so only compound entries are read. A missing list
            // reads as empty.
            for (Tag idT : t.m_128437_("Ids", 10)) {
                ids.add(((CompoundTag) idT).m_128342_("Id"));
            }
            // Keeps hasPendingOrphans false for players whose saved id list was empty.
            if (!ids.isEmpty()) into.put(player, ids);
        }
    }

    public static ShipsWorldData load(CompoundTag tag) {
        // Rebuilt from a blank instance, so any section missing from the tag simply stays empty.
        ShipsWorldData data = new ShipsWorldData();
        for (Tag tNbt : tag.m_128437_("Ships", 10)) {
            ShipData ship = ShipData.load((CompoundTag) tNbt);
            data.ships.put(ship.id, ship);
        }
        for (Tag tNbt : tag.m_128437_("Fleets", 10)) {
            FleetData fleet = FleetData.load((CompoundTag) tNbt);
            data.fleets.put(fleet.id, fleet);
        }
        // A tag without the key starts lots at 1, the same as a newly created instance.
        data.nextMarketLot = tag.m_128441_("NextMarketLot") ? tag.m_128451_("NextMarketLot") : 1;
        for (Tag tNbt : tag.m_128437_("PendingBellyPayouts", 10)) {
            CompoundTag t = (CompoundTag) tNbt;
            data.pendingBellyPayouts.put(t.m_128342_("Player"), t.m_128454_("Amount"));
        }
        for (Tag tNbt : tag.m_128437_("BattleCooldowns", 10)) {
            CompoundTag t = (CompoundTag) tNbt;
            data.battleCooldownUntil.put(t.m_128342_("Team"), t.m_128454_("Until"));
        }
        for (Tag tNbt : tag.m_128437_("HoldingTeamIds", 10)) {
            data.holdingTeamIds.add(((CompoundTag) tNbt).m_128342_("TeamId"));
        }
        for (Tag tNbt : tag.m_128437_("HoldingTeamByPlayer", 10)) {
            CompoundTag t = (CompoundTag) tNbt;
            data.holdingTeamByPlayer.put(t.m_128342_("Player"), t.m_128342_("TeamId"));
        }
        loadIdSetMap(tag.m_128437_("PendingOrphanFleets", 10), data.pendingOrphanFleetIds);
        loadIdSetMap(tag.m_128437_("PendingOrphanShips", 10), data.pendingOrphanShipIds);
        for (Tag tNbt : tag.m_128437_("CrewFlags", 10)) {
            CompoundTag t = (CompoundTag) tNbt;
            // The stored flag tag is placed in the map as read, and crewFlag(UUID) returns it from
            // there.
            data.crewFlags.put(t.m_128342_("Owner"), t.m_128469_("Flag"));
        }
        return data;
    }
}
