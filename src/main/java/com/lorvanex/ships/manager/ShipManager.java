package com.lorvanex.ships.manager;

import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.EconomyBridge;
import com.lorvanex.ships.integration.Owner;
import com.lorvanex.ships.integration.TeamsBridge;
import com.lorvanex.ships.integration.YawpBridge;
import com.lorvanex.ships.registry.ModBlocks;
import com.lorvanex.ships.structure.HullFootprint;
import com.lorvanex.ships.structure.ShipTemplate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import me.drqonic.crafttaleteams.api.teams.Team;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * ShipManager - high-level operations on ships: creating one from a built hull (or recapturing an
 * existing one), deploying a stored ship, storing, and deleting.
 *
 * Every failed check is reported to the player as a chat message.
 */
public final class ShipManager {

    private ShipManager() {
    }

    /**
     * Captures the hull anchored by the Ship Wheel the player is looking at as a ship. The wheel
     * must sit above a floor of the configured 'ShipsConfig.MARKER_BLOCK'; the hull is whatever
     * that marked footprint encloses.
     *
     * If the wheel already belongs to a docked ship of the player's team, the ship is recaptured
     * instead: its footprint, size, structure, seats and facing are replaced with what's there now
     * and nothing is charged.
     *
     * Only the team's owner or a moderator may run this. A new ship costs
     * 'ShipsConfig.SHIP_CREATION_BELLY_PER_BLOCK' per captured hull block.
     *
     * @param fleetName If non-null, the new ship joins the team's fleet of this name (created if
     *                  missing). If null, it joins the team's only fleet, a newly created
     *                  "[Team Name] Fleet" if the team has none, or the first fleet found if the
     *                  team has several.
     */
    public static void createShip(ServerPlayer player, String shipName, @Nullable String fleetName) {
        ServerLevel level = player.m_284548_();
        Team team = TeamsBridge.getTeam(player);
        if (team == null) {
            fail(player, "You must be in a team to create a ship.");
            return;
        }
        if (!TeamsBridge.isLeaderOrModerator(player, team)) {
            fail(player, "Only your team's owner or a moderator can create a ship.");
            return;
        }

        // The Ship Wheel the player is looking at anchors the footprint capture.
        BlockHitResult hit = raytraceWheel(player);
        // A null result, a miss, or a block other than the Ship Wheel at the hit position all give
        // the same message.
        if (hit == null || hit.m_6662_() != HitResult.Type.BLOCK
                || !level.m_8055_(hit.m_82425_()).m_60713_(ModBlocks.SHIP_WHEEL.get())) {
            fail(player, "Look directly at your ship's Ship Wheel (within " + (int) WHEEL_REACH + " blocks) and try again.");
            return;
        }
        BlockPos wheelPos = hit.m_82425_();
        ShipsWorldData data = ShipsWorldData.get();
        ShipData existing = data.findDockedShipAt(level.m_46472_(), wheelPos);
        // Whether this is a recapture depends only on whether a docked ship is registered at the
        // wheel's position in this dimension.
        boolean recapture = existing != null;

        // A recapture keeps the existing ship's name, so the name is only checked for a new ship.
        if (recapture && !existing.ownerTeamId.equals(team.getUUID())) {
            fail(player, "That Ship Wheel belongs to another team's ship.");
            return;
        }
        if (!recapture) {
            // The bounds are inclusive, so names of 2 to 32 characters are accepted. The duplicate
            // check below is scoped to this team.
            if (shipName.length() < 2 || shipName.length() > 32) {
                fail(player, "Ship name must be between 2 and 32 characters.");
                return;
            }
            if (data.findShipByName(team.getUUID(), shipName) != null) {
                fail(player, "Your team already has a ship named '" + shipName + "'.");
                return;
            }
        }

        // The marker block is config-driven, so an invalid id is reported as a server
        // misconfiguration.
        Block markerBlock;
        ResourceLocation markerId;
        // Any exception while parsing the config string or looking it up in the registry leaves
        // 'markerBlock' null. That null is reported just below as a misconfiguration.
        try {
            markerId = new ResourceLocation(ShipsConfig.MARKER_BLOCK.get());
            markerBlock = ForgeRegistries.BLOCKS.getValue(markerId);
        } catch (Exception e) {
            markerId = null;
            markerBlock = null;
        }
        if (markerBlock == null) {
            fail(player, "Server misconfiguration: markerBlock '" + ShipsConfig.MARKER_BLOCK.get()
                    + "' is not a valid block id. Contact an admin.");
            return;
        }

        // Find the marked floor under the wheel and the hull above it.
        HullFootprint.Result capture = HullFootprint.capture(
                level, wheelPos, markerBlock,
                ShipsConfig.MAX_FOOTPRINT_BLOCKS.get(), ShipsConfig.MAX_HULL_HEIGHT.get(),
                ShipsConfig.MAX_COLUMN_AIR_GAP.get(), ShipsConfig.MAX_HULL_BLOCKS.get(),
                ShipsConfig.MAX_FLOOR_SEARCH_DEPTH.get());
        if (!capture.ok) {
            fail(player, describeFailure(capture.failureReason, markerId));
            return;
        }

        // The hull must contain exactly one Ship Wheel; seat positions are recorded too.
        int wheelCount = 0;
        java.util.Set<BlockPos> seatWorldPositions = new HashSet<>();
        // A single pass over the hull counts wheels and collects seat positions. Seats are kept in
        // world coordinates until the origin is known.
        for (BlockPos pos : capture.hullBlocks) {
            if (level.m_8055_(pos).m_60713_(ModBlocks.SHIP_WHEEL.get())) {
                wheelCount++;
            }
            if (level.m_8055_(pos).m_60713_(ModBlocks.SHIP_SEAT.get())) {
                seatWorldPositions.add(pos);
            }
        }
        if (wheelCount != 1) {
            fail(player, "Found " + wheelCount + " Ship Wheels above the marked footprint -- there must be exactly one.");
            return;
        }

        BlockPos origin = capture.min;
        // The size is inclusive of both corners. For example, min x 100 and max x 109 give a size
        // of 10.
        Vec3i size = new Vec3i(
                capture.max.m_123341_() - capture.min.m_123341_() + 1,
                capture.max.m_123342_() - capture.min.m_123342_() + 1,
                capture.max.m_123343_() - capture.min.m_123343_() + 1);

        // The horizontal footprint must be at least MIN_HULL_LENGTH by MIN_HULL_WIDTH, with the
        // hull laid out along either X or Z.
        int sizeX = size.m_123341_();
        int sizeZ = size.m_123343_();
        // Comparing the longer and shorter sides makes the check independent of orientation. With
        // length 12 and width 5, both a 12x5 and a 5x12 hull pass. Height is not checked here.
        int longerSide = Math.max(sizeX, sizeZ);
        int shorterSide = Math.min(sizeX, sizeZ);
        int minLength = ShipsConfig.MIN_HULL_LENGTH.get();
        int minWidth = ShipsConfig.MIN_HULL_WIDTH.get();
        if (longerSide < minLength || shorterSide < minWidth) {
            fail(player, "That hull is too small: " + sizeX + "x" + sizeZ
                    + " -- needs to be at least " + minLength + "x" + minWidth
                    + " (length x width).");
            return;
        }

        // The hull may not overlap another docked ship's footprint; a recaptured ship ignores itself.
        UUID excludeId = recapture ? existing.id : null;
        // The hull is tested in place as captured, so 'Rotation.NONE' is used. For a recapture,
        // the ship's own id is excluded so its old footprint doesn't block it.
        if (data.overlapsAnyDockedShip(level.m_46472_(), origin, size, Rotation.NONE, excludeId)) {
            fail(player, "This hull overlaps another registered ship's footprint.");
            return;
        }

        // A new ship costs belly per hull block; a recapture is free. The balance is only checked
        // here and deducted once everything else has succeeded.
        long bellyCost = 0;
        if (!recapture) {
            // The cast makes the multiplication use long arithmetic. For example, 5 belly/block
            // times 1,200 hull blocks is 6,000. The cost stays 0 on a recapture.
            bellyCost = ShipsConfig.SHIP_CREATION_BELLY_PER_BLOCK.get() * (long) capture.hullBlocks.size();
            if (!EconomyBridge.hasBelly(player, bellyCost)) {
                fail(player, "You need " + String.format("%,d", bellyCost) + " belly to create this ship ("
                        + capture.hullBlocks.size() + " blocks x " + ShipsConfig.SHIP_CREATION_BELLY_PER_BLOCK.get()
                        + " belly/block).");
                return;
            }
        }

        // Lootr containers can't be part of a ship, so remove them before snapshotting. This runs
        // only after every check above has passed, so a refused capture keeps its blocks.
        int lootrStripped = ShipTemplate.stripLootrContainers(level, capture.hullBlocks);
        // Ordinary container blocks are removed as well.
        int containersStripped = ShipTemplate.stripContainerBlocks(level, capture.hullBlocks);
        // Item frames are entities, so they are found within the hull's bounds.
        int itemFramesStripped = ShipTemplate.stripItemFrames(level, capture.min, capture.max);
        // Cannons within the hull's bounds are removed and dropped as items.
        int cannonsStripped = ShipTemplate.stripCannons(level, capture.min, capture.max);
        // A new ship is charged for the hull blocks that remain.
        if (!recapture) bellyCost = ShipsConfig.SHIP_CREATION_BELLY_PER_BLOCK.get() * (long) capture.hullBlocks.size();

        // Snapshot the hull, then clear the marker floor. The footprint mask is stored relative to
        // the capture's min-corner.
        CompoundTag structureNbt = ShipTemplate.captureEnclosed(level, origin, size, capture.hullBlocks);
        // The snapshot is taken on the line above, before this loop clears the marker floor, so
        // the snapshot reads the world as it was before clearing.
        for (BlockPos markerPos : capture.markerFloor) {
            level.m_7731_(markerPos, Blocks.f_50016_.m_49966_(), 3);
        }
        Set<BlockPos> footprintMask = new HashSet<>();
        // The mask holds one entry per hull block. For example, world (105, 64, 200) with origin
        // (100, 60, 200) becomes (5, 4, 0).
        for (BlockPos worldPos : capture.hullBlocks) {
            footprintMask.add(worldPos.m_121996_(origin));
        }

        // Seat positions relative to the min-corner. A ship may have any number of seats.
        Set<BlockPos> seatRelativePositions = new HashSet<>();
        for (BlockPos worldPos : seatWorldPositions) {
            seatRelativePositions.add(worldPos.m_121996_(origin));
        }

        // A recapture keeps the ship's id, name, team, fleet, world and stats. Rotation resets to
        // NONE because the new snapshot is in world axes. It returns before the deduction, so
        // nothing is charged.
        if (recapture) {
            existing.originPos = origin;
            existing.dockedOriginPos = origin;
            existing.rotation = Rotation.NONE;
            existing.dockedRotation = Rotation.NONE;
            existing.wheelRelativePos = wheelPos.m_121996_(origin);
            existing.seatRelativePositions = seatRelativePositions;
            existing.facing = player.m_6350_();
            existing.size = size;
            existing.structureNbt = structureNbt;
            existing.footprintMask = footprintMask;
            data.markDirty();
            player.m_213846_(Component.m_237113_("§6[Ships] §aRecaptured '" + existing.name + "' ("
                    + size.m_123341_() + "x" + size.m_123342_() + "x" + size.m_123343_() + ")." + lootrNotice(lootrStripped)
                    + dupeRiskNotice(containersStripped, itemFramesStripped, cannonsStripped)));
            return;
        }

        // Only charge once everything above has validated (a recapture never charges).
        EconomyBridge.deductBelly(player, bellyCost);

        UUID shipId = UUID.randomUUID();
        ShipData ship = new ShipData(shipId, shipName, team.getUUID());
        ship.world = level.m_46472_();
        ship.originPos = origin;
        ship.dockedWorld = level.m_46472_();
        ship.dockedOriginPos = origin;
        ship.rotation = Rotation.NONE;
        ship.dockedRotation = Rotation.NONE;
        ship.wheelRelativePos = wheelPos.m_121996_(origin);
        ship.seatRelativePositions = seatRelativePositions;
        ship.facing = player.m_6350_();
        ship.size = size;
        ship.structureNbt = structureNbt;
        ship.footprintMask = footprintMask;

        ship.creationTimestamp = System.currentTimeMillis();
        ship.currentCaptain = player.m_20148_();
        ship.stats.originalBuilder = player.m_20148_();
        ship.stats.originalOwnerTeam = team.getUUID();
        // The ship is registered before fleet resolution, and 'resolveFleet' may itself create and
        // register a new fleet.
        data.registerShip(ship);

        FleetData fleet = resolveFleet(data, team, fleetName);
        ship.fleetId = fleet.id;
        fleet.shipIds.add(shipId);
        // The first ship added to a fleet without a flagship becomes its flagship.
        if (fleet.flagshipId == null) {
            fleet.flagshipId = shipId;
        }
        // One mark covers both the new ship and the fleet edits above.
        data.markDirty();

        player.m_213846_(Component.m_237113_("§6[Ships] §aCreated ship '" + shipName + "' ("
                + size.m_123341_() + "x" + size.m_123342_() + "x" + size.m_123343_() + ") for "
                + String.format("%,d", bellyCost)
                + " belly and added it to fleet '" + fleet.name + "'." + lootrNotice(lootrStripped)
                + dupeRiskNotice(containersStripped, itemFramesStripped, cannonsStripped)));
    }

    /**
     * Appends the "Removed N Lootr chest(s)..." notice to a ship creation/recapture confirmation
     * message when any Lootr containers were stripped out of the captured hull (see
     * 'createShip' -- stripping them is mandatory, they can't be part of a ship).
     */
    private static String lootrNotice(int lootrStripped) {
        // Zero or a negative count adds nothing, so the confirmation message is unchanged.
        if (lootrStripped <= 0) {
            return "";
        }
        return " §e(Removed " + lootrStripped + " Lootr chest/barrel/shulker"
                + (lootrStripped == 1 ? "" : "s") + " caught in the hull -- Lootr containers can't be made part of a ship.)";
    }

    /**
     * Same role as 'lootrNotice', but for ordinary container blocks, item frames and cannons that
     * were removed from the captured hull.
     */
    private static String dupeRiskNotice(int containersStripped, int itemFramesStripped, int cannonsStripped) {
        StringBuilder sb = new StringBuilder();
        if (containersStripped > 0) {
            sb.append(" §e(Removed ").append(containersStripped).append(" chest/container block")
                    .append(containersStripped == 1 ? "" : "s")
                    .append(" caught in the hull -- containers can't be made part of a ship.)");
        }
        if (itemFramesStripped > 0) {
            sb.append(" §e(Removed ").append(itemFramesStripped).append(" item frame")
                    .append(itemFramesStripped == 1 ? "" : "s")
                    .append(" caught in the hull -- item frames can't be made part of a ship.)");
        }
        if (cannonsStripped > 0) {
            sb.append(" §e(Removed ").append(cannonsStripped).append(" cannon")
                    .append(cannonsStripped == 1 ? "" : "s")
                    .append(" caught in the hull and dropped ").append(cannonsStripped == 1 ? "it" : "them")
                    .append(" as item" + (cannonsStripped == 1 ? "" : "s") + " -- cannons can't be made part of a ship.)");
        }
        return sb.toString();
    }

    /**
     * Maps a 'HullFootprint.FailureReason' to a chat message. 'markerId' is only mentioned in the
     * 'NO_FLOOR_FOUND' message.
     */
    private static String describeFailure(HullFootprint.FailureReason reason, @Nullable ResourceLocation markerId) {
        // Any reason not listed here falls through to the generic message.
        return switch (reason) {
            case NO_FLOOR_FOUND -> "No " + markerId + " floor found below your Ship Wheel. "
                    + "Lay out the hull's footprint in the marker block directly underneath the wheel and try again.";
            case FOOTPRINT_TOO_LARGE -> "The marked floor is too large (exceeds the configured max footprint size).";
            case HULL_TOO_LARGE -> "The structure above the marked floor is too tall or too large overall "
                    + "(exceeds the configured max height/block count).";
            case WHEEL_NOT_ABOVE_FOOTPRINT -> "The Ship Wheel isn't sitting directly above the marked footprint.";
            default -> "Hull capture failed.";
        };
    }

    /**
     * Deploys a stored ship with its min-corner at the player's position, rotated to match the
     * player's facing.
     *
     * Only the team's owner or a moderator may run this.
     */
    public static void deployShip(ServerPlayer player, String shipName) {
        Team team = TeamsBridge.getTeam(player);
        if (team == null) {
            fail(player, "You must be in a team to deploy a ship.");
            return;
        }
        if (!TeamsBridge.isLeaderOrModerator(player, team)) {
            fail(player, "Only your team's owner or a moderator can deploy a ship.");
            return;
        }
        ShipsWorldData data = ShipsWorldData.get();
        ShipData ship = data.findShipByName(team.getUUID(), shipName);
        if (ship == null) {
            fail(player, "No ship named '" + shipName + "' on your team.");
            return;
        }
        if (ship.state != ShipState.STORED) {
            fail(player, "'" + ship.name + "' isn't in storage (currently " + ship.state + ").");
            return;
        }
        if (ship.forSale) {
            fail(player, "'" + ship.name + "' is listed for sale -- cancel the listing first with /ctship unsell " + ship.name + ".");
            return;
        }
        // Each ship carries its own deploy cooldown (see 'ShipData#lastDeployMillis').
        long deployRemaining = ship.lastDeployMillis + ShipsConfig.SAIL_DEPLOY_COOLDOWN_SECONDS.get() * 1000L
                - System.currentTimeMillis();
        // The cooldown is converted to milliseconds with a long multiply before the current time
        // is subtracted. For example, a 300 s cooldown with the last deploy 100 s ago leaves
        // 200,000 ms, shown as "3m 20s". Zero or a negative value means the ship may deploy.
        if (deployRemaining > 0) {
            fail(player, "'" + ship.name + "' can't be deployed again for " + formatCooldown(deployRemaining) + ".");
            return;
        }

        ServerLevel level = player.m_284548_();
        // The rotation maps the facing stored at capture to the player's current facing, so the
        // ship points the way the player looks.
        Rotation rotation = ShipTemplate.rotationToFace(ship.facing, player.m_6350_());

        // The ship's min-corner is placed at the player's feet.
        BlockPos desiredMinCorner = player.m_20183_();
        // The paste origin is chosen so that the rotated structure's min corner lands at the
        // player's feet. The overlap and safety checks, and the stored positions, all use that min
        // corner rather than the paste origin.
        BlockPos pasteOrigin = ShipTemplate.computeOriginForMinCorner(ship.size, rotation, desiredMinCorner);

        if (data.overlapsAnyDockedShip(level.m_46472_(), desiredMinCorner, ship.size, rotation, ship.id)) {
            fail(player, "That spot overlaps another docked ship. Move and try again.");
            return;
        }

        // Refuse spots claimed by another team or inside a protected region the player can't build in.
        Vec3i rotatedSize = ShipTemplate.rotateFootprint(ship.size, rotation);
        String placementProblem = checkPlacementSafety(player, team, level, desiredMinCorner, rotatedSize);
        if (placementProblem != null) {
            fail(player, placementProblem);
            return;
        }

        // Pasting happens only after every check has passed. The state and position fields are
        // updated after the structure is placed.
        ShipTemplate.paste(level, ship.structureNbt, pasteOrigin, rotation);

        ship.state = ShipState.DOCKED;
        ship.world = level.m_46472_();
        ship.originPos = desiredMinCorner;
        ship.rotation = rotation;
        // On deploy the docked fields are set to the same values as the current world, origin and
        // rotation.
        ship.dockedWorld = ship.world;
        ship.dockedOriginPos = desiredMinCorner;
        ship.dockedRotation = rotation;
        ship.lastDeployMillis = System.currentTimeMillis();
        data.markDirty();

        String suffix = ship.fleetId == null
                ? " It has no fleet yet -- use /ctfleet addship to assign it to one." : "";
        player.m_213846_(Component.m_237113_("§6[Ships] §aDeployed '" + ship.name + "'." + suffix));
    }

    /**
     * Server-side placement safety for a ship deployment footprint starting at 'placeMinCorner'
     * with size 'rotatedSize'. Samples one column per chunk the footprint covers, at the
     * footprint's lowest X/Z inside that chunk.
     *
     * Checks, in order:
     *   1. Claim ownership at the bottom of the column -- a claim of another team refuses.
     *   2. YAWP protection at the bottom or top of the column.
     *
     * @return null if the spot is clear for our build rights, else the first refusal message.
     */
    @Nullable
    public static String checkPlacementSafety(ServerPlayer player, @Nullable Team ownTeam, ServerLevel level,
                                              BlockPos placeMinCorner, Vec3i rotatedSize) {
        int minX = placeMinCorner.m_123341_();
        int maxX = placeMinCorner.m_123341_() + rotatedSize.m_123341_() - 1;
        int minZ = placeMinCorner.m_123343_();
        int maxZ = placeMinCorner.m_123343_() + rotatedSize.m_123343_() - 1;
        int minY = placeMinCorner.m_123342_();
        int maxY = placeMinCorner.m_123342_() + rotatedSize.m_123342_() - 1;
        // The max bounds above are inclusive (min + size - 1). Shifting right by 4 floors to the
        // 16-block chunk index, and this holds for negative coordinates too: x = -1 falls in chunk
        // -1, not 0.
        int minChunkX = minX >> 4;
        int maxChunkX = maxX >> 4;
        int minChunkZ = minZ >> 4;
        int maxChunkZ = maxZ >> 4;
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            // In the first chunk the sample column is the footprint's own min X. In each later
            // chunk it is that chunk's west edge. For example, minX 10 and width 20 span chunks
            // 0..1 and are sampled at x = 10 and x = 16.
            int sampleX = Math.max(minX, cx * 16);
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                int sampleZ = Math.max(minZ, cz * 16);
                // Claim check first (possession), then protection (building rights): both are
                // "not yours -> stop", just with different messages.
                BlockPos low = new BlockPos(sampleX, minY, sampleZ);
                Team claimOwner = TeamsBridge.getClaimOwner(level, low);
                // An unclaimed spot, or one claimed by the player's own team, passes. Only a claim
                // by a different team refuses, and the first such column found ends the scan.
                if (claimOwner != null && (ownTeam == null || !claimOwner.getUUID().equals(ownTeam.getUUID()))) {
                    return "That spot is claimed by '" + claimOwner.getName() + "' -- deploy somewhere else.";
                }
                BlockPos high = new BlockPos(sampleX, maxY, sampleZ);
                // Protection is tested at both the bottom and the top Y of the same sample column.
                // Either one being blocked refuses the spot.
                if (YawpBridge.isPlacementBlocked(player, level, low)
                        || YawpBridge.isPlacementBlocked(player, level, high)) {
                    return "That spot is inside a protected region you don't have build permission in -- deploy somewhere else.";
                }
            }
        }
        // Null means every sampled column passed both checks.
        return null;
    }

    /** The same check for an owner; a personal owner (no team) holds no claims, so any claim refuses. */
    @Nullable
    public static String checkPlacementSafety(ServerPlayer player, Owner owner, ServerLevel level,
                                              BlockPos placeMinCorner, Vec3i rotatedSize) {
        return checkPlacementSafety(player, owner.team(), level, placeMinCorner, rotatedSize);
    }

    /**
     * Stores a docked ship: deletes its structure from the world (the snapshot taken when the
     * ship was captured is kept) and clears its position fields.
     *
     * Only the team's owner or a moderator may run this.
     */
    public static void storeShip(ServerPlayer player, String shipName) {
        Team team = TeamsBridge.getTeam(player);
        if (team == null) {
            fail(player, "You must be in a team to store a ship.");
            return;
        }
        if (!TeamsBridge.isLeaderOrModerator(player, team)) {
            fail(player, "Only your team's owner or a moderator can store a ship.");
            return;
        }
        ShipsWorldData data = ShipsWorldData.get();
        ShipData ship = data.findShipByName(team.getUUID(), shipName);
        if (ship == null) {
            fail(player, "No ship named '" + shipName + "' on your team.");
            return;
        }
        if (ship.state == ShipState.IN_BATTLE) {
            fail(player, "'" + ship.name + "' is currently in battle and can't be stored.");
            return;
        }
        if (ship.state == ShipState.SAILING) {
            fail(player, "'" + ship.name + "' is out sailing -- anchor it first.");
            return;
        }
        if (ship.state == ShipState.STORED) {
            fail(player, "'" + ship.name + "' is already in storage.");
            return;
        }

        // Checked BEFORE the deletion below, so a denied store leaves the ship untouched in the
        // world (see 'ShipsConfig#SAIL_STORE_COOLDOWN_SECONDS').
        long storeRemaining = ship.lastStoreMillis + ShipsConfig.SAIL_STORE_COOLDOWN_SECONDS.get() * 1000L
                - System.currentTimeMillis();
        // This works the same way as the deploy cooldown but uses 'lastStoreMillis'. A positive
        // remainder refuses the store before anything in the world is touched.
        if (storeRemaining > 0) {
            fail(player, "'" + ship.name + "' can't be stored again for " + formatCooldown(storeRemaining) + ".");
            return;
        }

        // The structure snapshot was already captured (see 'createShip') -- storing is just
        // deleting the ship's footprint from its current spot.
        if (ship.world != null && ship.originPos != null) {
            ServerLevel dockLevel = player.m_20194_().m_129880_(ship.world);
            // If the level lookup returns null, the structure is not deleted, yet the record still
            // moves to STORED.
            if (dockLevel != null) {
                ShipTemplate.deleteFootprint(dockLevel, ship.originPos, ship.size, ship.rotation);
            }
        }

        // Size, rotation, facing and the structure snapshot are kept. A later deploy recomputes
        // the rotation from the facing.
        ship.state = ShipState.STORED;
        ship.world = null;
        ship.originPos = null;
        ship.dockedWorld = null;
        ship.dockedOriginPos = null;
        ship.lastStoreMillis = System.currentTimeMillis();
        data.markDirty();
        player.m_213846_(Component.m_237113_("§6[Ships] §aStored '" + ship.name
                + "'. Its structure has been cleared from the world -- redeploy it anywhere with /ctship deploy " + ship.name + "."));
    }

    /**
     * Permanently deletes a ship record and removes it from its fleet. The physical structure is
     * left in the world as a normal build.
     *
     * Only the team's owner or a moderator may run this.
     */
    public static void deleteShip(ServerPlayer player, String shipName) {
        Team team = TeamsBridge.getTeam(player);
        if (team == null) {
            fail(player, "You must be in a team to delete a ship.");
            return;
        }
        if (!TeamsBridge.isLeaderOrModerator(player, team)) {
            fail(player, "Only your team's owner or a moderator can delete a ship.");
            return;
        }
        ShipsWorldData data = ShipsWorldData.get();
        ShipData ship = data.findShipByName(team.getUUID(), shipName);
        if (ship == null) {
            fail(player, "No ship named '" + shipName + "' on your team.");
            return;
        }
        if (ship.state == ShipState.IN_BATTLE) {
            fail(player, "'" + ship.name + "' is currently in battle and can't be deleted.");
            return;
        }
        if (ship.state == ShipState.SAILING) {
            fail(player, "'" + ship.name + "' is out sailing -- anchor it first.");
            return;
        }
        if (ship.forSale) {
            fail(player, "'" + ship.name + "' is listed for sale -- cancel the listing first with /ctship unsell " + ship.name + ".");
            return;
        }

        // The ship is detached from its fleet before the record is removed. If it was the
        // flagship, the flagship is cleared, not reassigned.
        if (ship.fleetId != null) {
            FleetData fleet = data.getFleet(ship.fleetId);
            if (fleet != null) {
                fleet.shipIds.remove(ship.id);
                if (ship.id.equals(fleet.flagshipId)) {
                    fleet.flagshipId = null;
                }
            }
        }
        // Only the record is removed. The blocks in the world are left untouched.
        data.removeShip(ship.id);

        player.m_213846_(Component.m_237113_("§6[Ships] §aDeleted '" + ship.name
                + "'. The physical structure (if any) is untouched -- it's just a normal build now."));
    }

    /**
     * Finds (or creates) the fleet a just-created ship should join, applying the same resolution
     * rules documented on {@link #createShip}'s 'fleetName' parameter.
     */
    public static FleetData resolveFleet(ShipsWorldData data, Team team, @Nullable String fleetName) {
        return resolveFleet(data, Owner.byId(team.getUUID()), fleetName);
    }

    /** The same for an owner: a team, or a player alone, whose fleets are keyed by the player's uuid. */
    public static FleetData resolveFleet(ShipsWorldData data, Owner team, @Nullable String fleetName) {
        if (fleetName != null) {
            FleetData existing = data.findFleetByName(team.getUUID(), fleetName);
            if (existing != null) {
                return existing;
            }
            // A named fleet is looked up within this team only, and it is created under that exact
            // name if it is missing.
            return createFleet(data, team, fleetName);
        }
        List<FleetData> fleets = data.getFleetsByTeam(team.getUUID());
        if (fleets.size() == 1) {
            return fleets.get(0);
        }
        if (fleets.isEmpty()) {
            return createFleet(data, team, team.getName() + " Fleet");
        }
        // With several fleets, the ship goes to whichever fleet 'getFleetsByTeam' lists first.
        return fleets.get(0);
    }

    private static FleetData createFleet(ShipsWorldData data, Owner team, String name) {
        // The team owner, else the first member, else null; a personal owner commands its own fleet.
        UUID commander = team.ownerPlayer();
        FleetData fleet = new FleetData(UUID.randomUUID(), name, team.getUUID(), commander);
        data.registerFleet(fleet);
        return fleet;
    }

    /** Raytraces from the player's eye position along their look direction, up to WHEEL_REACH blocks. */
    @Nullable
    private static BlockHitResult raytraceWheel(ServerPlayer player) {
        Vec3 eyePos = player.m_146892_();
        Vec3 look = player.m_20154_();
        // The end point is the eye position plus the look vector times WHEEL_REACH, which is 12
        // blocks.
        Vec3 endPos = eyePos.m_82549_(look.m_82490_(WHEEL_REACH));
        // Collision shapes are traced and fluids are ignored, so looking through water still
        // reaches the wheel.
        ClipContext ctx = new ClipContext(eyePos, endPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
        return player.m_9236_().m_45547_(ctx);
    }

    private static void fail(ServerPlayer player, String message) {
        player.m_213846_(Component.m_237113_("§c[Ships] " + message));
    }

    /** Formats a remaining cooldown in milliseconds as "Xm Ys" (or just "Xs" under a minute), for chat messages. */
    private static String formatCooldown(long millis) {
        // Integer division truncates and the result is raised to at least 1, so anything under a
        // second reads "1s" rather than "0s". For example, 90,500 ms gives 90 s, which prints as
        // "1m 30s", and 120,000 ms prints as "2m" with no seconds part.
        long seconds = Math.max(1L, millis / 1000L);
        if (seconds < 60L) {
            return seconds + "s";
        }
        long minutes = seconds / 60L;
        long remSeconds = seconds % 60L;
        return minutes + "m" + (remSeconds > 0L ? " " + remSeconds + "s" : "");
    }

    private static final double WHEEL_REACH = 12.0;
}
