/*
 * Holds everything saved about one ship: ownership and fleet link, state, where it is placed,
 * docked or sailing, its block structure and footprint, market and summon bookkeeping, stats and
 * battle history. save flattens the object into one NBT compound. load rebuilds it key by key
 * through a private constructor that takes only the id, so every new field needs a matching write
 * and read. Nullable fields are written only when set. Positions are stored as single longs,
 * dimensions as location strings and enums by constant name. Stats and each battle are nested
 * compounds built by ShipStats and BattleRecord.
 */
package com.lorvanex.ships.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;

/**
 * Persistent data of a single ship, saved to and loaded from NBT.
 */
public final class ShipData {
    public final UUID id;
    public String name;
    public UUID ownerTeamId;
    @Nullable public UUID fleetId;
    /**
     * Saved by ShipState constant name. load calls valueOf with no fallback, so an unknown name
     * throws.
     */
    public ShipState state;

    /**
     * Placement in the world. The dimension and the position are saved and restored separately, so
     * either can be null without the other.
     */
    @Nullable public ResourceKey<Level> world;
    @Nullable public BlockPos originPos;
    /**
     * Unlike dockedRotation and facing, this is read back with no fallback, so the Rotation key
     * must be present.
     */
    public Rotation rotation = Rotation.NONE;

    // Dock location.
    @Nullable public ResourceKey<Level> dockedWorld;
    @Nullable public BlockPos dockedOriginPos;
    public Rotation dockedRotation = Rotation.NONE;

    // Relative positions of the wheel and the seats.
    public BlockPos wheelRelativePos;
    public Set<BlockPos> seatRelativePositions = new HashSet<>();

    /**
     * The sailing entity and its dimension are each optional and are stored only when non-null.
     */
    @Nullable public java.util.UUID sailingEntityId;
    @Nullable public ResourceKey<Level> sailingWorld;
    // Times (ms) of the last sail start, anchor, store and deploy.
    public long lastSailStartMillis;
    public long lastAnchorMillis;
    public long lastStoreMillis;
    public long lastDeployMillis;

    public Direction facing = Direction.NORTH;
    public Vec3i size;
    /**
     * Block data nested as it is under the Structure key; load takes back that same sub-compound.
     */
    public CompoundTag structureNbt;
    // Positions inside this volume that count as part of the ship.
    public Set<BlockPos> footprintMask = new HashSet<>();

    public long creationTimestamp;
    @Nullable public UUID currentCaptain;
    public boolean forSale;
    public long salePrice;
    public int marketLot;
    @Nullable public UUID sellerId;

    // Prefab ships: the shipyard design (null for a hand-built ship) and the per-ship state the
    // shipyard keeps, such as hull HP, upgrades, paint, cargo and blueprint.
    @Nullable public String designId;
    /**
     * Starts as an empty tag, so save can always write PrefabData.
     */
    public CompoundTag prefabData = new CompoundTag();

    // Escort summons: who summoned the ship, whether it left its dock, and when (ms). After a
    // sinking the ship cannot be summoned or deployed until repairUntilMillis.
    public boolean summoned;
    @Nullable public UUID summonOwner;
    public boolean summonedFromDock;
    public long lastSummonMillis;
    public long repairUntilMillis;
    // Item id of the infused devil fruit.
    @Nullable public String infusedFruit;
    // Chunk kept loaded by a holding escort (dimension id and packed chunk position), recorded so
    // a leftover hold can be released after a restart.
    @Nullable public String holdChunkWorld;
    /**
     * Written on every save, even when holdChunkWorld is null.
     */
    public long holdChunk;

    /**
     * Final, so load cannot replace it and instead copies the loaded values into it through
     * copyStats.
     */
    public final ShipStats stats = new ShipStats();
    /**
     * save writes the records in list order, and load appends them back in that same order.
     */
    public final List<BattleRecord> battleHistory = new ArrayList<>();

    /**
     * Sets up a new ship with only id, name, owner and state DOCKED. size, structureNbt and
     * wheelRelativePos stay null, but save writes them unconditionally, so they must be assigned
     * before the first save.
     */
    public ShipData(UUID id, String name, UUID ownerTeamId) {
        this.id = id;
        this.name = name;
        this.ownerTeamId = ownerTeamId;
        this.state = ShipState.DOCKED;
    }

    /**
     * Used only by load, which assigns the remaining fields from the tag.
     */
    private ShipData(UUID id) {
        this.id = id;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Name", name);
        tag.m_128362_("OwnerTeamId", ownerTeamId);
        if (fleetId != null) tag.m_128362_("FleetId", fleetId);
        tag.m_128359_("State", state.name());
        if (world != null) tag.m_128359_("World", world.m_135782_().toString());
        if (originPos != null) tag.m_128356_("OriginPos", originPos.m_121878_());
        tag.m_128359_("Rotation", rotation.name());
        if (dockedWorld != null) tag.m_128359_("DockedWorld", dockedWorld.m_135782_().toString());
        if (dockedOriginPos != null) tag.m_128356_("DockedOriginPos", dockedOriginPos.m_121878_());
        tag.m_128359_("DockedRotation", dockedRotation.name());
        tag.m_128356_("WheelRelativePos", wheelRelativePos.m_121878_());
        // The seat set is a HashSet, so the order of the array is arbitrary. load rebuilds a set,
        // so the order makes no difference.
        long[] seatArr = new long[seatRelativePositions.size()];
        int si = 0;
        for (BlockPos pos : seatRelativePositions) seatArr[si++] = pos.m_121878_();
        tag.m_128388_("SeatRelativePositions", seatArr);
        if (sailingEntityId != null) tag.m_128362_("SailingEntityId", sailingEntityId);
        if (sailingWorld != null) tag.m_128359_("SailingWorld", sailingWorld.m_135782_().toString());
        tag.m_128356_("LastSailStartMillis", lastSailStartMillis);
        tag.m_128356_("LastAnchorMillis", lastAnchorMillis);
        tag.m_128356_("LastStoreMillis", lastStoreMillis);
        tag.m_128356_("LastDeployMillis", lastDeployMillis);
        tag.m_128359_("Facing", facing.m_7912_());
        // Size is stored as three ints in x, y, z order, and load reads them back at index 0, 1
        // and 2.
        tag.m_128385_("Size", new int[]{size.m_123341_(), size.m_123342_(), size.m_123343_()});
        tag.m_128365_("Structure", structureNbt);
        // The footprint is saved like the seats: one long per position, in set iteration order.
        long[] fp = new long[footprintMask.size()];
        int i = 0;
        for (BlockPos pos : footprintMask) {
            fp[i++] = pos.m_121878_();
        }
        tag.m_128388_("FootprintMask", fp);
        tag.m_128356_("CreationTimestamp", creationTimestamp);
        if (currentCaptain != null) tag.m_128362_("CurrentCaptain", currentCaptain);
        tag.m_128379_("ForSale", forSale);
        tag.m_128356_("SalePrice", salePrice);
        tag.m_128405_("MarketLot", marketLot);
        if (sellerId != null) tag.m_128362_("SellerId", sellerId);
        // Stats and battle history are nested: ShipStats and each BattleRecord build their own
        // compounds.
        tag.m_128365_("Stats", stats.save());
        ListTag battles = new ListTag();
        for (BattleRecord record : battleHistory) {
            battles.add(record.save());
        }
        tag.m_128365_("BattleHistory", battles);
        if (designId != null) tag.m_128359_("DesignId", designId);
        tag.m_128365_("PrefabData", prefabData);
        tag.m_128379_("Summoned", summoned);
        if (summonOwner != null) tag.m_128362_("SummonOwner", summonOwner);
        tag.m_128379_("SummonedFromDock", summonedFromDock);
        tag.m_128356_("LastSummonMillis", lastSummonMillis);
        tag.m_128356_("RepairUntilMillis", repairUntilMillis);
        if (infusedFruit != null) tag.m_128359_("InfusedFruit", infusedFruit);
        if (holdChunkWorld != null) tag.m_128359_("HoldChunkWorld", holdChunkWorld);
        tag.m_128356_("HoldChunk", holdChunk);
        return tag;
    }

    /**
     * Reads the keys in the same order save writes them. Optional ids are null when absent,
     * dockedRotation falls back to NONE and facing to NORTH. state, rotation and size are read
     * with no fallback.
     */
    public static ShipData load(CompoundTag tag) {
        ShipData ship = new ShipData(tag.m_128342_("Id"));
        ship.name = tag.m_128461_("Name");
        ship.ownerTeamId = tag.m_128342_("OwnerTeamId");
        ship.fleetId = tag.m_128403_("FleetId") ? tag.m_128342_("FleetId") : null;
        ship.state = ShipState.valueOf(tag.m_128461_("State"));
        // The World, DockedWorld and SailingWorld strings pass through dimensionKey to become
        // ResourceKey<Level> values.
        ship.world = tag.m_128441_("World") ? dimensionKey(tag.m_128461_("World")) : null;
        ship.originPos = tag.m_128441_("OriginPos") ? BlockPos.m_122022_(tag.m_128454_("OriginPos")) : null;
        ship.rotation = Rotation.valueOf(tag.m_128461_("Rotation"));
        ship.dockedWorld = tag.m_128441_("DockedWorld") ? dimensionKey(tag.m_128461_("DockedWorld")) : null;
        ship.dockedOriginPos = tag.m_128441_("DockedOriginPos")
                ? BlockPos.m_122022_(tag.m_128454_("DockedOriginPos")) : null;
        ship.dockedRotation = tag.m_128441_("DockedRotation")
                ? Rotation.valueOf(tag.m_128461_("DockedRotation")) : Rotation.NONE;
        ship.wheelRelativePos = BlockPos.m_122022_(tag.m_128454_("WheelRelativePos"));
        // Starts from a fresh empty set, so a tag without this array gives no seats instead of
        // failing.
        ship.seatRelativePositions = new java.util.HashSet<>();
        if (tag.m_128441_("SeatRelativePositions")) {
            long[] seatArr = tag.m_128467_("SeatRelativePositions");
            for (long l : seatArr) ship.seatRelativePositions.add(BlockPos.m_122022_(l));
        }
        ship.sailingEntityId = tag.m_128403_("SailingEntityId") ? tag.m_128342_("SailingEntityId") : null;
        ship.sailingWorld = tag.m_128441_("SailingWorld") ? dimensionKey(tag.m_128461_("SailingWorld")) : null;
        ship.lastSailStartMillis = tag.m_128454_("LastSailStartMillis");
        ship.lastAnchorMillis = tag.m_128454_("LastAnchorMillis");
        ship.lastStoreMillis = tag.m_128454_("LastStoreMillis");
        ship.lastDeployMillis = tag.m_128454_("LastDeployMillis");
        // Without a Facing key the ship faces NORTH; with one, the saved string is looked up on
        // Direction.
        ship.facing = tag.m_128441_("Facing")
                ? Direction.m_122402_(tag.m_128461_("Facing")) : Direction.NORTH;
        // Expects the three-int array save writes; an array with fewer than three entries throws
        // ArrayIndexOutOfBoundsException when indexed.
        int[] size = tag.m_128465_("Size");
        ship.size = new Vec3i(size[0], size[1], size[2]);
        ship.structureNbt = tag.m_128469_("Structure");
        // Like the seats, the footprint starts empty, so a missing FootprintMask key leaves an
        // empty mask.
        ship.footprintMask = new java.util.HashSet<>();
        if (tag.m_128441_("FootprintMask")) {
            long[] fp = tag.m_128467_("FootprintMask");
            for (long l : fp) {
                ship.footprintMask.add(BlockPos.m_122022_(l));
            }
        }
        ship.creationTimestamp = tag.m_128454_("CreationTimestamp");
        ship.currentCaptain = tag.m_128403_("CurrentCaptain") ? tag.m_128342_("CurrentCaptain") : null;
        ship.forSale = tag.m_128471_("ForSale");
        ship.salePrice = tag.m_128454_("SalePrice");
        ship.marketLot = tag.m_128451_("MarketLot");
        ship.sellerId = tag.m_128403_("SellerId") ? tag.m_128342_("SellerId") : null;
        // Loaded into a separate ShipStats and then copied, because stats is final and was already
        // created by its field initializer.
        ShipStats loadedStats = ShipStats.load(tag.m_128469_("Stats"));
        copyStats(loadedStats, ship.stats);
        // Each list element is cast to CompoundTag, which matches the compounds that save adds
        // from BattleRecord.save.
        for (Tag t : tag.m_128437_("BattleHistory", 10)) {
            ship.battleHistory.add(BattleRecord.load((CompoundTag) t));
        }
        ship.designId = tag.m_128441_("DesignId") ? tag.m_128461_("DesignId") : null;
        // A missing PrefabData reads as an empty tag, so prefabData is never null.
        ship.prefabData = tag.m_128469_("PrefabData");
        ship.summoned = tag.m_128471_("Summoned");
        ship.summonOwner = tag.m_128403_("SummonOwner") ? tag.m_128342_("SummonOwner") : null;
        ship.summonedFromDock = tag.m_128471_("SummonedFromDock");
        ship.lastSummonMillis = tag.m_128454_("LastSummonMillis");
        ship.repairUntilMillis = tag.m_128454_("RepairUntilMillis");
        ship.infusedFruit = tag.m_128441_("InfusedFruit") ? tag.m_128461_("InfusedFruit") : null;
        ship.holdChunkWorld = tag.m_128441_("HoldChunkWorld") ? tag.m_128461_("HoldChunkWorld") : null;
        ship.holdChunk = tag.m_128454_("HoldChunk");
        return ship;
    }

    /** A ship bought at the shipyard, as opposed to one built from blocks. */
    public boolean isPrefab() {
        return designId != null;
    }

    /**
     * Copies every ShipStats field one by one. A field added to ShipStats but not here is lost on
     * each load, even though ShipStats.load reads it.
     */
    private static void copyStats(ShipStats from, ShipStats into) {
        into.battles = from.battles;
        into.wins = from.wins;
        into.losses = from.losses;
        into.shipsCaptured = from.shipsCaptured;
        into.timesCaptured = from.timesCaptured;
        into.enemyPlayersKilled = from.enemyPlayersKilled;
        into.crewDeaths = from.crewDeaths;
        into.longestWinStreak = from.longestWinStreak;
        into.currentWinStreak = from.currentWinStreak;
        into.captureDefenses = from.captureDefenses;
        into.timeInServiceMillis = from.timeInServiceMillis;
        into.originalBuilder = from.originalBuilder;
        into.originalOwnerTeam = from.originalOwnerTeam;
    }

    /**
     * Turns a saved location string, like the one written for World, back into a dimension key.
     */
    private static ResourceKey<Level> dimensionKey(String id) {
        return ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(id));
    }
}
