/*
 * Keeps each docked ship's stored snapshot in step with the live world by re-capturing its blocks
 * in small batches. tick gathers the docked ships that have a footprint and resyncs at most a
 * configured number per call, walking the list round-robin through a static cursor kept across
 * calls. resync maps the stored footprint into world positions using the stored rotation, strips
 * containers, item frames and cannons, captures the enclosed blocks, then rewrites the ship's
 * fields in an unrotated frame. The world data is marked dirty only if at least one ship changed.
 */
package com.lorvanex.ships.manager;

import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.registry.ModBlocks;
import com.lorvanex.ships.structure.ShipTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;

public final class ShipLiveSync {
    /**
     * Persists across ticks while the docked list is rebuilt each call; if the list shrinks, the
     * wrap check below resets it. With 5 ships and a batch of 2, ticks process indexes 0,1 then
     * 2,3 then 4,0.
     */
    private static int cursor = 0;

    private ShipLiveSync() {}

    public static void tick(MinecraftServer server) {
        ShipsWorldData data = ShipsWorldData.get();
        List<ShipData> docked = new ArrayList<>();
        for (ShipData ship : data.getAllShips()) {
            if (ship.state == ShipState.DOCKED && !ship.footprintMask.isEmpty()) {
                docked.add(ship);
            }
        }
        if (docked.isEmpty()) return;

        // Clamping to the list size stops one ship being resynced twice in one tick, e.g. a batch
        // setting of 10 with 3 docked ships gives 3.
        int batchSize = Math.min(ShipsConfig.DOCKED_SYNC_BATCH_SIZE.get(), docked.size());
        boolean changed = false;
        for (int i = 0; i < batchSize; i++) {
            if (cursor >= docked.size()) cursor = 0;
            ShipData ship = docked.get(cursor++);
            // Ships that are skipped, for example because a chunk is unloaded, still advance the
            // cursor and wait for their next turn.
            if (resync(ship, server)) changed = true;
        }
        if (changed) data.markDirty();
    }

    // Re-captures structureNbt, footprintMask, seatRelativePositions, wheelRelativePos from
    // the live world, then normalizes orientation (rotation=NONE, facing baked into
    // the captured NBT).
    private static boolean resync(ShipData ship, MinecraftServer server) {
        // Returning false leaves the ship untouched and does not count toward marking the data
        // dirty.
        if (ship.originPos == null || ship.world == null) return false;
        ServerLevel level = server.m_129880_(ship.world);
        if (level == null) return false;

        BlockPos origin = ship.originPos;
        Rotation oldRotation = ship.rotation;

        // The stored size is in the ship's own frame, so it is turned by the old rotation to get
        // the box actually occupied in the world.
        Vec3i rotatedSize = ShipTemplate.rotateFootprint(ship.size, oldRotation);
        if (!fullyLoaded(level, origin, rotatedSize)) return false;

        // The stored data is rotated by `rotation`; find the paste origin that puts its
        // min corner at `origin`.
        BlockPos pasteOrigin = ShipTemplate.computeOriginForMinCorner(ship.size, oldRotation, origin);

        // World positions of every masked block; these are the only positions captured and later
        // re-expressed relative to origin.
        Set<BlockPos> keepWorldPositions = new HashSet<>();
        for (BlockPos rel : ship.footprintMask) {
            BlockPos worldOffset = ShipTemplate.transformRelative(rel, oldRotation);
            keepWorldPositions.add(pasteOrigin.m_121955_(worldOffset));
        }
        BlockPos wheelWorldPos = pasteOrigin.m_121955_(ShipTemplate.transformRelative(ship.wheelRelativePos, oldRotation));

        // Wipe loot/containers inside the footprint before capturing.
        ShipTemplate.stripLootrContainers(level, keepWorldPositions);
        ShipTemplate.stripContainerBlocks(level, keepWorldPositions);

        // Strip item frames and cannons within the footprint box before capturing.
        BlockPos footprintMax = origin.m_7918_(rotatedSize.m_123341_() - 1, rotatedSize.m_123342_() - 1, rotatedSize.m_123343_() - 1);
        ShipTemplate.stripItemFrames(level, origin, footprintMax);
        ShipTemplate.stripCannons(level, origin, footprintMax);

        CompoundTag newNbt = ShipTemplate.captureEnclosed(level, origin, rotatedSize, keepWorldPositions);

        // The new mask is stored relative to `origin`.
        Set<BlockPos> newMask = new HashSet<>();
        for (BlockPos worldPos : keepWorldPositions) {
            newMask.add(worldPos.m_121996_(origin));
        }

        // Reads the live blocks after stripping to find seat blocks, stored relative to origin
        // like the mask.
        Set<BlockPos> newSeatMask = new HashSet<>();
        for (BlockPos worldPos : keepWorldPositions) {
            if (level.m_8055_(worldPos).m_60713_(ModBlocks.SHIP_SEAT.get())) {
                newSeatMask.add(worldPos.m_121996_(origin));
            }
        }

        ship.structureNbt = newNbt;
        ship.size = rotatedSize;
        ship.footprintMask = newMask;
        ship.seatRelativePositions = newSeatMask;
        ship.wheelRelativePos = wheelWorldPos.m_121996_(origin);
        // Uses oldRotation, saved before rotation is overwritten below, so facing takes on the
        // turn that is now baked into the NBT.
        ship.facing = oldRotation.m_55954_(ship.facing);
        ship.rotation = Rotation.NONE;
        ship.dockedRotation = Rotation.NONE;
        return true;
    }

    // Every chunk the footprint covers must be loaded, otherwise the capture is skipped.
    private static boolean fullyLoaded(ServerLevel level, BlockPos origin, Vec3i size) {
        BlockPos max = origin.m_7918_(size.m_123341_() - 1, size.m_123342_() - 1, size.m_123343_() - 1);
        // Shifting right by 4 floor-divides by 16 even for negatives: x=-1 gives chunk -1, x=17
        // gives chunk 1.
        int minChunkX = origin.m_123341_() >> 4;
        int maxChunkX = max.m_123341_() >> 4;
        int minChunkZ = origin.m_123343_() >> 4;
        int maxChunkZ = max.m_123343_() >> 4;
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                // A single unloaded chunk anywhere in the box aborts the whole resync for this
                // tick.
                if (!level.m_7232_(cx, cz)) return false;
            }
        }
        return true;
    }
}
