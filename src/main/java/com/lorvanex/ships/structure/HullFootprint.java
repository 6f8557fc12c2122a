package com.lorvanex.ships.structure;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

/**
 * Pure-geometry hull capture: given the server level, the wheel's position, and the marker block,
 * works out which blocks belong to the ship and what their bounding box is.
 *
 * <p>Step 1 — Floor: scan straight down from the wheel looking for a marker block. The first
 * one found defines the floor Y level.
 *
 * <p>Step 2 — Footprint: flood-fill (BFS) across same-Y marker blocks only, adjacency on
 * X/Z. Capped at {@code maxFootprintBlocks}.
 *
 * <p>Step 3 — Hull: for every marker in the footprint, scan upward (dy = 1..N). Blocks that
 * aren't air are the hull; the scan tolerates up to {@code maxColumnAirGap} consecutive air
 * blocks and stops the column at the first wider air gap. Trailing air is not kept.
 *
 * <p>Step 4 — Anchor: the wheel itself must be one of the captured hull blocks.
 */
public final class HullFootprint
{
    private HullFootprint() {}

    /**
     * NONE appears only on a successful Result. Every failure carries one of the other reasons.
     */
    public enum FailureReason
    {
        NONE,
        NO_FLOOR_FOUND,
        FOOTPRINT_TOO_LARGE,
        HULL_TOO_LARGE,
        WHEEL_NOT_ABOVE_FOOTPRINT
    }

    public static final class Result
    {
        /**
         * ok is true exactly when failureReason is NONE.
         */
        public final boolean ok;
        public final FailureReason failureReason;
        /** All hull blocks found (absolute world positions). Empty on failure. */
        public final Set<BlockPos> hullBlocks;
        /** All footprint (floor marker block) positions. Empty on failure. */
        public final Set<BlockPos> markerFloor;
        /** Inclusive bounding box of hullBlocks; null on failure. */
        public final BlockPos min;
        public final BlockPos max;

        private Result(boolean ok, FailureReason reason,
                       Set<BlockPos> hullBlocks, Set<BlockPos> markerFloor,
                       BlockPos min, BlockPos max)
        {
            this.ok = ok;
            this.failureReason = reason;
            this.hullBlocks = hullBlocks;
            this.markerFloor = markerFloor;
            this.min = min;
            this.max = max;
        }

        private static Result failure(FailureReason reason)
        {
            // Failures return immutable empty sets and null corners, so check ok before reading
            // min or max.
            return new Result(false, reason, Set.of(), Set.of(), null, null);
        }
    }

    /**
     * Core capture pass. Only reads block states from the level.
     *
     * @param level             server-side level
     * @param wheelPos          position of the ship wheel block
     * @param markerBlock       the block type the floor footprint is made of
     * @param maxFootprintBlocks cap on number of floor marker blocks
     * @param maxHullHeight      max vertical extent from floor level upward
     * @param maxColumnAirGap    number of consecutive air blocks tolerated in a single
     *                           upward column scan
     * @param maxHullBlocks      hard ceiling for the total hull block count
     * @param maxFloorSearchDepth how many blocks below the wheel to scan to find the floor
     */
    public static Result capture(
            ServerLevel level,
            BlockPos wheelPos,
            Block markerBlock,
            int maxFootprintBlocks,
            int maxHullHeight,
            int maxColumnAirGap,
            int maxHullBlocks,
            int maxFloorSearchDepth)
    {
        // --- Step 1: find the floor marker block below the wheel ----------------
        Integer floorY = findFloorY(level, wheelPos, markerBlock, maxFloorSearchDepth);
        if (floorY == null) return Result.failure(FailureReason.NO_FLOOR_FOUND);

        // --- Step 2: flood-fill the footprint at floor level -------------------
        Set<BlockPos> markerFloor = floodFillFloor(level, wheelPos, markerBlock, floorY, maxFootprintBlocks);
        if (markerFloor == null) return Result.failure(FailureReason.FOOTPRINT_TOO_LARGE);

        // --- Step 3: upward column scan ----------------------------------------
        Set<BlockPos> hullBlocks = new HashSet<>();
        // These sentinels survive only if no block is kept. Success requires the wheel to be in
        // hullBlocks, so a successful Result always has real corners.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

        // Columns start one cell above each marker. Floor markers are therefore never hull blocks,
        // and min Y is at least floorY + 1.
        for (BlockPos floorPos : markerFloor)
        {
            int airStreak = 0;
            int height = 0;
            // Collect blocks for this column; air gaps are forgiven up to maxColumnAirGap.
            List<BlockPos> column = new ArrayList<>();
            // The scan runs maxColumnAirGap cells past maxHullHeight, so a block reachable across
            // an allowed gap above the limit is still seen and rejected. Example: with limit 4 and
            // gap 2, blocks at dy 1-2, air at 3-4 and a block at 5 give height 5 and
            // HULL_TOO_LARGE.
            for (int dy = 1; dy <= maxHullHeight + maxColumnAirGap; dy++)
            {
                BlockPos pos = floorPos.m_6630_(dy); // up()
                boolean isAir = level.m_8055_(pos).m_60795_();
                if (isAir)
                {
                    airStreak++;
                    if (airStreak > maxColumnAirGap) break; // gap too wide — column stops here
                }
                else
                {
                    airStreak = 0;
                    // column.size() + 1 equals dy here, because every scanned cell, air or not, is
                    // appended.
                    height = column.size() + 1; // only count up to the last non-air block
                }
                column.add(pos.m_7949_()); // immutable copy
                if (height > maxHullHeight) return Result.failure(FailureReason.HULL_TOO_LARGE);
            }
            // Trim any trailing air gap we accumulated but didn't need to pass over
            for (int i = 0; i < height; i++)
            {
                // Air cells inside a tolerated gap below the last non-air block are kept too, so
                // hullBlocks can hold air. Example: block, air, block, air, air keeps the first
                // three cells. A column with no non-air block adds nothing.
                BlockPos bp = column.get(i);
                hullBlocks.add(bp);
                minX = Math.min(minX, bp.m_123341_());
                minY = Math.min(minY, bp.m_123342_());
                minZ = Math.min(minZ, bp.m_123343_());
                maxX = Math.max(maxX, bp.m_123341_());
                maxY = Math.max(maxY, bp.m_123342_());
                maxZ = Math.max(maxZ, bp.m_123343_());
            }

            // This is checked once per column, so the count may pass maxHullBlocks by up to one
            // column before it is rejected. No oversized set is ever returned.
            if (hullBlocks.size() > maxHullBlocks) return Result.failure(FailureReason.HULL_TOO_LARGE);
        }

        // --- Step 4: wheel anchor check ----------------------------------------
        // The wheel must itself be one of the captured hull blocks.
        if (!hullBlocks.contains(wheelPos))
        {
            // This is reached when the seed column stops below the wheel, for example at an air
            // gap wider than maxColumnAirGap between floor and wheel.
            return Result.failure(FailureReason.WHEEL_NOT_ABOVE_FOOTPRINT);
        }

        return new Result(true, FailureReason.NONE, hullBlocks, markerFloor,
                new BlockPos(minX, minY, minZ), new BlockPos(maxX, maxY, maxZ));
    }

    // -------------------------------------------------------------------------
    // Helpers

    @Nullable
    private static Integer findFloorY(ServerLevel level, BlockPos wheelPos, Block markerBlock, int maxDepth)
    {
        // dy starts at 1, so the wheel's own cell is never taken as floor, and the nearest marker
        // below wins. A maxDepth of zero or less always yields null.
        for (int dy = 1; dy <= maxDepth; dy++)
        {
            BlockPos check = wheelPos.m_6625_(dy); // down
            if (level.m_8055_(check).m_60713_(markerBlock)) return check.m_123342_();
        }
        return null;
    }

    @Nullable
    private static Set<BlockPos> floodFillFloor(ServerLevel level, BlockPos wheelPos, Block markerBlock, int floorY, int maxFootprintBlocks)
    {
        // Seed: the floor marker directly below the wheel
        BlockPos seed = new BlockPos(wheelPos.m_123341_(), floorY, wheelPos.m_123343_());
        // The seed needs no marker check, because findFloorY found a marker at exactly this x,
        // floorY and z.
        Set<BlockPos> visited = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();

        visited.add(seed);
        queue.add(seed);

        while (!queue.isEmpty())
        {
            BlockPos cur = queue.poll();
            // Only horizontal neighbours are visited, so the fill stays at floorY and markers at
            // other heights never join.
            for (Direction dir : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST})
            {
                BlockPos neighbour = cur.m_121945_(dir);
                if (visited.contains(neighbour)) continue;
                if (!level.m_8055_(neighbour).m_60713_(markerBlock)) continue;
                // The cap is checked before adding. Up to maxFootprintBlocks markers are accepted,
                // and one more connected marker returns null. The seed is always in the result,
                // even when the cap is below 1.
                if (visited.size() >= maxFootprintBlocks) return null;
                BlockPos imm = neighbour.m_7949_();
                visited.add(imm);
                queue.add(imm);
            }
        }
        return visited;
    }
}
