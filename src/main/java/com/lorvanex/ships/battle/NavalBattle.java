package com.lorvanex.ships.battle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;

/**
 * State of one live naval battle.
 * <p>Zone boundary exits disqualify the crew member for the rest of
 * the battle.</p>
 */
public final class NavalBattle {

    /**
     * A fresh random id for each instance.
     */
    public final UUID battleId = UUID.randomUUID();
    public final UUID sideAFleetId;
    public final UUID sideBFleetId;

    public final ResourceKey<Level> world;
    public final BlockPos zoneCenter;
    public final int zoneRadius;
    /** Footprint radius of the placed ships; widens the leave radius of the battle. */
    public int footprintRadius = 0;
    /**
     * Set at construction, not at unlock, so the time limit counts from creation.
     */
    public final long startTimeMillis = System.currentTimeMillis();

    /** All ships in the battle, keyed by ship id. Both sides. */
    public final Map<UUID, ShipPlacement> placements = new HashMap<>();

    /** Crew member player UUIDs assigned to each side. */
    public final Set<UUID> sideACrew = new HashSet<>();
    /**
     * Sides are expected to be disjoint; where a player appears in both, capture counting treats
     * them as side A.
     */
    public final Set<UUID> sideBCrew = new HashSet<>();

    /** Crew who died during the battle. */
    public final Set<UUID> eliminatedCrew = new HashSet<>();

    /** Crew permanently disqualified for leaving the battle zone. Cannot return. */
    public final Set<UUID> disqualifiedCrew = new HashSet<>();

    /** Accumulated wheel-capture progress (seconds) per ship id. */
    public final Map<UUID, Float> captureProgress = new HashMap<>();

    /**
     * Ship IDs currently held by a team other than the one whose fleet brought
     * them into the battle. A ship leaves this set when its original owner
     * captures it back.
     */
    public final Set<UUID> capturedShipIds = new HashSet<>();

    /** Locked battles are skipped by the capture tick. */
    public boolean locked      = true;

    /**
     * Resolved battles are skipped by the tick, and the capture loop stops once this is set.
     */
    public boolean resolved    = false;

    /**
     * Battles start locked and are not ticked until unlocked.
     */
    public NavalBattle(UUID sideAFleetId, UUID sideBFleetId,
                       ResourceKey<Level> world, BlockPos zoneCenter, int zoneRadius) {
        this.sideAFleetId = sideAFleetId;
        this.sideBFleetId = sideBFleetId;
        this.world        = world;
        this.zoneCenter   = zoneCenter;
        this.zoneRadius   = zoneRadius;
    }

    public boolean hasShip(UUID shipId) { return placements.containsKey(shipId); }

    /**
     * Returns false for an unknown ship as well as for side B; call hasShip to tell the two apart.
     */
    public boolean isSideA(UUID shipId) {
        ShipPlacement p = placements.get(shipId);
        return p != null && p.sideA;
    }

    /**
     * Any id other than side A's, including an unrelated fleet, yields side A.
     */
    public UUID otherFleet(UUID fleetId) { return fleetId.equals(sideAFleetId) ? sideBFleetId : sideAFleetId; }

    public boolean isWithinZone(BlockPos pos) {
        // Inclusive, compared with the squared radius; a radius of 50 allows a value up to 2500.
        // The leave check uses its own, larger radius.
        return pos.m_123331_(zoneCenter) <= (double) zoneRadius * zoneRadius;
    }

    public static final class ShipPlacement {
        public final UUID shipId;
        /**
         * The side whose fleet brought the ship in; it never changes when the ship is captured.
         */
        public final boolean sideA;
        public final BlockPos origin;
        public final Rotation rotation;
        public final Vec3i size;
        /**
         * Centre of the wheel capture zone.
         */
        public final BlockPos wheelWorldPos;

        public ShipPlacement(UUID shipId, boolean sideA, BlockPos origin, Rotation rotation,
                             Vec3i size, BlockPos wheelWorldPos) {
            this.shipId        = shipId;
            this.sideA         = sideA;
            this.origin        = origin;
            this.rotation      = rotation;
            this.size          = size;
            this.wheelWorldPos = wheelWorldPos;
        }
    }
}
