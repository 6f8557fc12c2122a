package com.lorvanex.ships.battle;

import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.prefab.PrefabShips;
import com.lorvanex.ships.prefab.ShipyardConfig;
import com.lorvanex.ships.structure.ShipTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.drqonic.crafttaleteams.api.teams.Member;
import me.drqonic.crafttaleteams.api.teams.Team;
import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Rotation;

/**
 * Prepares both sides of a battle: finds an ocean battlefield sized from
 * both fleets' dimensions, deletes each ship's docked copy, pastes every
 * ship rotated so its bow faces the enemy, and teleports the online crews.
 */
public final class BattleInitializer {

    private BattleInitializer() {}

    /**
     * Sets up a fleet-vs-fleet battle. Does nothing if either side has no ships.
     */
    public static void startBattle(MinecraftServer server, FleetData sideA, FleetData sideB) {
        ShipsWorldData data = ShipsWorldData.get();

        List<ShipData> shipsA = orderedWithFlagshipFirst(data, sideA);
        List<ShipData> shipsB = orderedWithFlagshipFirst(data, sideB);
        if (shipsA.isEmpty() || shipsB.isEmpty()) return; // nothing to fight with

        // Clearance radius: the larger side's formation span plus the ship gap and a margin.
        int clearanceRadius = Math.max(formationSpan(shipsA), formationSpan(shipsB))
                + ShipsConfig.BATTLEFIELD_SHIP_GAP.get() + 64;

        // The arena level is the configured one; a missing level finds no battlefield.
        ResourceLocation dimension = ResourceLocation.m_135820_(ShipyardConfig.BATTLE_DIMENSION.get());
        ServerLevel battleLevel = dimension == null ? null : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimension));
        // A null result aborts before anything is deleted, pasted or changed in state, so the
        // ships stay docked and a retry is cheap.
        BlockPos zoneCenter = battleLevel == null ? null : BattlefieldFinder.find(battleLevel, clearanceRadius);
        if (zoneCenter == null) {
            notifyFleet(server, sideA, "\u00a7c[Ships] Couldn't find a valid ocean battlefield right now -- try again shortly.");
            notifyFleet(server, sideB, "\u00a7c[Ships] Couldn't find a valid ocean battlefield right now -- try again shortly.");
            return;
        }

        NavalBattle battle = new NavalBattle(sideA.id, sideB.id, battleLevel.m_46472_(), zoneCenter, clearanceRadius);
        // Stays true for the whole setup and is cleared only just before registration.
        battle.locked = true;

        // Remove the docked copies before the battle copies are pasted.
        for (ShipData ship : shipsA) deleteDocked(server, ship);
        // Must run before placeSide, which overwrites world, originPos and rotation with
        // battlefield values. Deleting afterwards would target the new battle copy instead of the
        // docked one.
        for (ShipData ship : shipsB) deleteDocked(server, ship);

        // Set before placing: a prefab hull spawned while still DOCKED would go back to its dock.
        for (ShipData ship : shipsA) ship.state = ShipState.IN_BATTLE;
        for (ShipData ship : shipsB) ship.state = ShipState.IN_BATTLE;

        int shipGap = ShipsConfig.BATTLEFIELD_SHIP_GAP.get();
        placeSide(battle, battleLevel, shipsA, true, zoneCenter, shipGap);
        placeSide(battle, battleLevel, shipsB, false, zoneCenter, shipGap);

        // One markDirty covers both the state changes above and the position changes made in
        // placeSide.
        data.markDirty();

        // Runs after placement because the deck position comes from the flagship's entry in
        // battle.placements.
        teleportCrew(server, battle, sideA, true, data);
        teleportCrew(server, battle, sideB, false, data);

        battle.locked = false;
        // Registered last, so BattleRegistry.getAllActive, which the immutability rules read,
        // excludes this battle until setup is finished.
        BattleRegistry.register(battle);
        // Reaches only the crew recorded by teleportCrew, meaning members who were online at the
        // start.
        broadcastToBattle(server, battle, "\u00a76\u00a7l[Ships] \u00a7e\u00a7lThe battle has begun!");
    }

    private static List<ShipData> orderedWithFlagshipFirst(ShipsWorldData data, FleetData fleet) {
        List<ShipData> ships = new ArrayList<>();
        // If there is no flagship or its id is unknown, no ship leads and the list simply follows
        // shipIds order. Ids without a ship record are dropped, and the flagship is skipped in the
        // loop so it appears only once.
        ShipData flagship = fleet.flagshipId == null ? null : data.getShip(fleet.flagshipId);
        if (flagship != null) ships.add(flagship);
        for (UUID id : fleet.shipIds) {
            if (flagship != null && id.equals(flagship.id)) continue;
            ShipData ship = data.getShip(id);
            if (ship != null) ships.add(ship);
        }
        return ships;
    }

    private static int formationSpan(List<ShipData> ships) {
        // Ships are counted as placeSide lays them out: one lane per ship, each as wide as the
        // larger size component of the widest hull plus the lane gap. For example, sizes 30 by 12
        // and 20 by 40 with a gap of 40 give 2 x (40 + 10) = 100. If the other side spans 50, the
        // clearance is 100 + 40 + 64 = 204.
        int widest = 0;
        for (ShipData ship : ships) {
            widest = Math.max(widest, Math.max(ship.size.m_123341_(), ship.size.m_123343_()));
        }
        return (widest + Math.max(5, ShipsConfig.BATTLEFIELD_SHIP_GAP.get() / 4)) * ships.size();
    }

    /**
     * Places one side's ships facing their enemy: side A's bows point
     * east, side B's point west. Lanes are spaced along Z by the widest
     * post-rotation hull on the side plus a small gap.
     */
    private static void placeSide(NavalBattle battle, ServerLevel level, List<ShipData> ships, boolean sideA,
                                  BlockPos zoneCenter, int shipGap) {
        Direction desiredFacing = sideA ? Direction.EAST : Direction.WEST;
        // The gap is split evenly around the zone center. With the center at 0 and a gap of 40,
        // side A's hulls end at -20 and side B's start at 20.
        int baseX = zoneCenter.m_123341_() + (sideA ? -shipGap / 2 : shipGap / 2);

        Map<UUID, Rotation> rotations = new HashMap<>();
        Map<UUID, Vec3i> rotatedSizes = new HashMap<>();
        int cellSize = 0;

        for (ShipData ship : ships) {
            Rotation rotation = ShipTemplate.rotationToFace(ship.facing, desiredFacing);
            Vec3i rotatedSize = ShipTemplate.rotateFootprint(ship.size, rotation);
            rotations.put(ship.id, rotation);
            rotatedSizes.put(ship.id, rotatedSize);
            cellSize = Math.max(cellSize, rotatedSize.m_123343_());
        }
        // Each cell is the widest rotated size component plus max(5, gap/4). For example, widest
        // 40 with gap 40 gives 50; with gap 12 it gives 45.
        cellSize += Math.max(5, shipGap / 4);

        int count = ships.size();
        int[] slotOrder = centeredSlotOrder(count);
        int totalSpan = cellSize * count;
        // Rows are centered on the zone. With 3 ships and a cell of 50, the total span is 150,
        // startZ is center - 75, and cell centers fall at -50, 0 and +50.
        int startZ = zoneCenter.m_123343_() - totalSpan / 2;

        for (int i = 0; i < count; i++) {
            ShipData ship = ships.get(i);
            Rotation rotation = rotations.get(ship.id);
            Vec3i rotatedSize = rotatedSizes.get(ship.id);

            int slot = slotOrder[i];
            int cellCenterZ = startZ + cellSize * slot + cellSize / 2;

            // Side A's hull extends back from baseX so its far end sits at baseX, while side B's
            // hull starts at baseX.
            int hullMinX = sideA ? baseX - rotatedSize.m_123341_() : baseX;
            int hullMinZ = cellCenterZ - rotatedSize.m_123343_() / 2;
            int hullMinY = zoneCenter.m_123342_() - ShipsConfig.SHIP_WATERLINE_DRAFT.get();
            BlockPos desiredMinCorner = new BlockPos(hullMinX, hullMinY, hullMinZ);
            // Once rotated, the paste origin differs from the min corner, so it is derived from
            // the unrotated size and the rotation.
            BlockPos pasteOrigin = ShipTemplate.computeOriginForMinCorner(ship.size, rotation, desiredMinCorner);

            // Farthest corner of the placement's box from the zone center,
            // tracked so the battle knows how far its ships extend.
            BlockPos maxCorner = desiredMinCorner.m_7918_(
                    rotatedSize.m_123341_() - 1, rotatedSize.m_123342_() - 1, rotatedSize.m_123343_() - 1);
            // Distances are computed in long so the subtractions and squares cannot overflow int.
            long dx = Math.max(Math.abs((long) desiredMinCorner.m_123341_() - zoneCenter.m_123341_()),
                    Math.abs((long) maxCorner.m_123341_() - zoneCenter.m_123341_()));
            long dy = Math.max(Math.abs((long) desiredMinCorner.m_123342_() - zoneCenter.m_123342_()),
                    Math.abs((long) maxCorner.m_123342_() - zoneCenter.m_123342_()));
            long dz = Math.max(Math.abs((long) desiredMinCorner.m_123343_() - zoneCenter.m_123343_()),
                    Math.abs((long) maxCorner.m_123343_() - zoneCenter.m_123343_()));
            double cornerDist = Math.sqrt((double) dx * dx + (double) dy * dy + (double) dz * dz);
            // Only ever grows, ending as the maximum over every ship on both sides.
            battle.footprintRadius = Math.max(battle.footprintRadius, (int) Math.ceil(cornerDist));

            // A prefab's hull is an entity, placed rather than pasted.
            if (ship.isPrefab()) PrefabShips.place(level, ship, pasteOrigin, rotation);
            else ShipTemplate.paste(level, ship.structureNbt, pasteOrigin, rotation);

            // Wheel position: relative wheel position mapped through the
            // same rotation, offset from the paste origin.
            BlockPos wheelWorldPos = pasteOrigin.m_121955_(ShipTemplate.transformRelative(ship.wheelRelativePos, rotation));
            battle.placements.put(ship.id, new NavalBattle.ShipPlacement(ship.id, sideA, desiredMinCorner, rotation,
                    ship.size, wheelWorldPos));

            // Update the ship's canonical world position to its new location
            // on the battlefield.
            ship.world = level.m_46472_();
            // Stores the min corner, not pasteOrigin.
            ship.originPos = desiredMinCorner;
            ship.rotation = rotation;
        }
    }

    /**
     * Slot order in which ships claim rows, outward from center: center
     * slot first (taken by the flagship, first in the list), then
     * alternating below/above it.
     */
    private static int[] centeredSlotOrder(int count) {
        int[] order = new int[count];
        // Count must be at least 1; startBattle never calls this with an empty side. For count 4
        // the order is [2,1,3,0], and for count 5 it is [2,1,3,0,4].
        int center = count / 2;
        order[0] = center;
        int next = 1;
        int offset = 1;
        boolean above = true;
        while (next < count) {
            int slot = above ? center - offset : center + offset;
            // Keeps every slot within 0..count-1.
            if (slot >= 0 && slot < count) {
                order[next++] = slot;
            }
            if (!above) offset++;
            above = !above;
        }
        return order;
    }

    private static void deleteDocked(MinecraftServer server, ShipData ship) {
        // A prefab's hull is taken away; its snapshot records the dock pose it returns to.
        if (ship.isPrefab()) PrefabShips.remove(server, ship);
        // Ships with no docked position are skipped, and because the fields are nulled below, a
        // second call does nothing.
        if (ship.world == null || ship.originPos == null) return;
        ServerLevel level = server.m_129880_(ship.world);
        // If the level cannot be resolved, the blocks are left in place but the position is still
        // cleared.
        if (level != null && !ship.isPrefab()) {
            ShipTemplate.deleteFootprint(level, ship.originPos, ship.size, ship.rotation);
        }
        ship.world = null;
        ship.originPos = null;
        // rotation keeps its last docked value.
    }

    /**
     * Teleports every online member of the fleet's owning team onto their
     * flagship's deck. Offline members are skipped.
     */
    private static void teleportCrew(MinecraftServer server, NavalBattle battle, FleetData fleet,
                                     boolean sideA, ShipsWorldData data) {
        TeamsWorldData teamsData = TeamsWorldData.get();
        if (teamsData == null) return;
        Team team = teamsData.getTeamByUUID(fleet.ownerTeamId);
        if (team == null) return;

        ShipData flagship = fleet.flagshipId == null ? null
                : data.getShip(fleet.flagshipId);
        NavalBattle.ShipPlacement placement = flagship == null ? null : battle.placements.get(flagship.id);
        // A missing teams store, team or flagship placement skips the whole side silently. Its
        // crew set then stays empty, so battle broadcasts never reach that side.
        if (placement == null) return;

        ServerLevel level = server.m_129880_(battle.world);
        if (level == null) return;

        // Destination: two blocks above the flagship's wheel.
        BlockPos deckPos = placement.wheelWorldPos.m_6630_(2);

        Set<UUID> crewSet = sideA ? battle.sideACrew : battle.sideBCrew;

        for (Member member : team.getMembers()) {
            ServerPlayer player = server.m_6846_().m_11259_(member.getUUID());
            if (player == null) continue; // offline
            // The player is recorded as crew before being moved.
            crewSet.add(player.m_20148_());
            // The +0.5 offsets center the player on the block.
            player.m_8999_(level, deckPos.m_123341_() + 0.5, deckPos.m_123342_(), deckPos.m_123343_() + 0.5,
                    player.m_146908_(), player.m_146909_());
        }
    }

    // ---- Shared messaging helpers ----

    static void broadcastToBattle(MinecraftServer server, NavalBattle battle, String message) {
        for (UUID id : battle.sideACrew) sendIfOnline(server, id, message);
        for (UUID id : battle.sideBCrew) sendIfOnline(server, id, message);
    }

    private static void sendIfOnline(MinecraftServer server, UUID playerId, String message) {
        ServerPlayer player = server.m_6846_().m_11259_(playerId);
        if (player != null) player.m_213846_(Component.m_237113_(message));
    }

    private static void notifyFleet(MinecraftServer server, FleetData fleet, String message) {
        // Unlike broadcastToBattle, this reaches every currently online team member rather than
        // the recorded crew.
        TeamsWorldData teamsData = TeamsWorldData.get();
        if (teamsData == null) return;
        Team team = teamsData.getTeamByUUID(fleet.ownerTeamId);
        if (team == null) return;
        for (Member member : team.getMembers()) {
            sendIfOnline(server, member.getUUID(), message);
        }
    }
}
