/*
 * Validates placements one at a time and returns the message of the first failed check, so later
 * placements are not examined; an empty placement map yields null. Each placement is checked in
 * this order: the ship record exists, a prefab is still unlocked, the rotated footprint fits the
 * build height and border, per-chunk claim and region probes pass, no loaded vessel overlaps, and
 * every block is air or water.
 */
package com.lorvanex.ships.prefab;

import com.lorvanex.ships.battle.NavalBattle;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.Owner;
import com.lorvanex.ships.integration.TeamsBridge;
import com.lorvanex.ships.integration.YawpBridge;
import com.lorvanex.ships.structure.ShipTemplate;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Checks that every ship placement of a battle fits into free, unclaimed water; returns a reason or null. */
public final class FleetPlacementSafety {
    private FleetPlacementSafety() {}

    public static String check(ServerLevel level, NavalBattle battle, ShipsWorldData data) {
        for (NavalBattle.ShipPlacement placement : battle.placements.values()) {
            ShipData ship = data.getShip(placement.shipId);
            if (ship == null) return "a ship is missing";
            // ShipyardService.unlocked reports a stale prefab by throwing
            // IllegalArgumentException, and its message becomes the returned reason.
            if (ship.isPrefab()) try {
                ShipyardService.unlocked(ship);
            } catch (IllegalArgumentException stale) { return stale.getMessage(); }
            Vec3i bounds = ShipTemplate.rotateFootprint(placement.size, placement.rotation);
            // max is the inclusive far corner: a rotated footprint of 5x3x7 at origin (10,64,20)
            // gives max (14,66,26).
            BlockPos min = placement.origin, max = min.offset(bounds.getX() - 1, bounds.getY() - 1, bounds.getZ() - 1);
            if (min.getY() < level.getMinBuildHeight() || max.getY() >= level.getMaxBuildHeight()
                    || !level.getWorldBorder().isWithinBounds(min)
                    || !level.getWorldBorder().isWithinBounds(max)) return "not enough room inside world bounds";
            // The first online member of the owning team serves as the actor for region rules;
            // with nobody online, the protected-region probes are skipped.
            ServerPlayer actor = Owner.byId(ship.ownerTeamId).memberIds().stream()
                    .map(id -> level.getServer().getPlayerList().getPlayer(id)).filter(Objects::nonNull).findFirst().orElse(null);
            for (int cx = min.getX() >> 4; cx <= max.getX() >> 4; cx++)
            for (int cz = min.getZ() >> 4; cz <= max.getZ() >> 4; cz++) {
                // Takes one sample per chunk column, at the chunk corner clamped into the
                // footprint; with min x 10, that is x 10 in chunk 0 and x 32 in chunk 2.
                BlockPos sample = new BlockPos(Math.max(min.getX(), cx << 4), min.getY(), Math.max(min.getZ(), cz << 4));
                if (TeamsBridge.getClaimOwner(level, sample) != null) return "the arena overlaps claimed land";
                if (actor != null && (YawpBridge.isPlacementBlocked(actor, level, sample)
                        || YawpBridge.isPlacementBlocked(actor, level, new BlockPos(sample.getX(), max.getY(), sample.getZ())))) {
                    return "the arena overlaps a protected region";
                }
            }
            // Block corners are inclusive, so max is offset by one to cover the last block's full
            // extent.
            if (!DeckPhysics.nearby(level, new AABB(min, max.offset(1, 1, 1))).isEmpty())
                return "another vessel occupies the arena";
            for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
                BlockState state = level.getBlockState(pos);
                if (!state.isAir() && !state.is(Blocks.WATER)) return "terrain or a structure occupies the arena; try another ocean";
            }
        }
        return null;
    }

}
