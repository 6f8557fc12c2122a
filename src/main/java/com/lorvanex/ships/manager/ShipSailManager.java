package com.lorvanex.ships.manager;

import com.lorvanex.ships.LorvaNexShips;
import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.integration.TeamsBridge;
import com.lorvanex.ships.structure.ShipTemplate;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import me.drqonic.crafttaleteams.api.teams.Team;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Orchestrates moving a ship between its stationary docked structure and a live
 * {@link ShipEntity}. Every path here re-validates the acting ship's team and state.
 */
public final class ShipSailManager {

    private ShipSailManager() {}

    /**
     * Dismantles a DOCKED ship's physical structure back into a sailable ShipEntity and seats
     * {@code player} at the wheel with full movement control.
     */
    public static void startSailing(ServerPlayer player, ShipData ship) {
        Team team = TeamsBridge.getTeam(player);
        if (team == null || !ship.ownerTeamId.equals(team.getUUID())) {
            fail(player, "You need to be on this ship's team to sail it."); return;
        }
        if (ship.state != ShipState.DOCKED) {
            fail(player, "'" + ship.name + "' isn't docked right now (currently " + ship.state + ")."); return;
        }

        // Config seconds times 1000. With 30 s configured and the last start 12 s ago, remaining
        // is 18000 ms, shown as "18s".
        long cooldownMs = ShipsConfig.SAIL_START_COOLDOWN_SECONDS.get() * 1000L;
        long remaining = ship.lastSailStartMillis + cooldownMs - System.currentTimeMillis();
        if (remaining > 0) {
            fail(player, "'" + ship.name + "' can't set sail again for " + formatSeconds(remaining) + "."); return;
        }

        if (ship.world == null || ship.originPos == null) {
            fail(player, "'" + ship.name + "' has no physical structure to sail. Deploy it first."); return;
        }
        ServerLevel level = player.m_20194_().m_129880_(ship.world);
        if (level == null) { fail(player, "That ship's world isn't loaded."); return; }

        // This cap only blocks sailing; docking, storing and battles still accept a larger hull.
        int hullBlocks = countRealBlocks(ship);
        int maxBlocks = ShipsConfig.SAIL_MAX_HULL_BLOCKS_FOR_DISPLAY.get();
        if (hullBlocks > maxBlocks) {
            fail(player, "'" + ship.name + "' is too big to sail (" + hullBlocks + " blocks, max " + maxBlocks
                    + " -- it can still be docked/stored/battled normally, just not sailed).");
            return;
        }

        // originPos is the footprint's min corner, so the wheel sits at the paste origin derived
        // from it plus its rotated relative offset.
        BlockPos pasteOrigin = ShipTemplate.computeOriginForMinCorner(ship.size, ship.rotation, ship.originPos);
        BlockPos wheelWorldPos = pasteOrigin.m_121955_(ShipTemplate.transformRelative(ship.wheelRelativePos, ship.rotation));
        Direction facingWorld = ship.rotation.m_55954_(ship.facing);
        // The entity turns its riders' offsets by its yaw from south, so the template's offsets
        // (captured facing ship.facing) are first turned to face south.
        Rotation toEntity = ShipTemplate.rotationToFace(ship.facing, Direction.SOUTH);
        // Adds 0.5 on each axis to center on the wheel block: a wheel at (10,64,-3) spawns the
        // entity at (10.5,64.5,-2.5).
        Vec3 spawnPos = new Vec3(wheelWorldPos.m_123341_() + 0.5, wheelWorldPos.m_123342_() + 0.5, wheelWorldPos.m_123343_() + 0.5);

        // The ship's data is only switched to SAILING after every step below succeeded. Any
        // exception rolls back the spawned entities and pastes the deleted structure back, so
        // the ship stays DOCKED.
        ShipEntity shipEntity = null;
        // Set only after deleteFootprint returns, so the rollback pastes the structure back only
        // once it has been removed.
        boolean footprintDeleted = false;
        try {
            ShipTemplate.deleteFootprint(level, ship.originPos, ship.size, ship.rotation);
            footprintDeleted = true;

            shipEntity = ShipEntity.create(level, spawnPos, facingWorld.m_122435_());
            shipEntity.configureHullBounds(ShipTemplate.rotateFootprint(ship.size, toEntity), ShipTemplate.computeOriginForMinCorner(
                    ship.size, toEntity, ShipTemplate.transformRelative(ship.wheelRelativePos, toEntity)));

            shipEntity.mountPassengerAt(player, Vec3.f_82478_); // Wheel center in wheel-local space is (0,0,0).

            List<ShipTemplate.HullBlockInfo> blocks =
                    ShipTemplate.listBlocks(ship.structureNbt, level.m_9598_().m_255025_(Registries.f_256747_));
            for (ShipTemplate.HullBlockInfo b : blocks) {
                // Hull displays, seats and the wheel are all placed relative to the wheel, which
                // is the ship entity's origin.
                BlockPos relativeToWheel = ShipTemplate.transformRelative(b.relativePos().m_121996_(ship.wheelRelativePos), toEntity);
                BlockState rotated = b.state().m_60717_(ship.rotation);
                shipEntity.spawnHullDisplay(level, Vec3.m_82528_(relativeToWheel), rotated);
            }
            shipEntity.syncPassengerOffsets();

            Interaction wheelMount = spawnMount(level, spawnPos, shipEntity, Vec3.f_82478_);
            // The flag is true only for the wheel mount; seat mounts register with false.
            ShipInteractionRegistry.register(wheelMount.m_20148_(), ship.id, true);
            for (BlockPos seatRel : ship.seatRelativePositions) {
                BlockPos relativeToWheel = ShipTemplate.transformRelative(seatRel.m_121996_(ship.wheelRelativePos), toEntity);
                Interaction seatMount = spawnMount(level, spawnPos, shipEntity, Vec3.m_82528_(relativeToWheel));
                ShipInteractionRegistry.register(seatMount.m_20148_(), ship.id, false);
            }
        } catch (Exception e) {
            LorvaNexShips.LOGGER.error("[Ships] startSailing failed for '" + ship.name + "' (id " + ship.id + ") -- rolling back to DOCKED.", e);
            if (shipEntity != null) {
                shipEntity.allowDismounts();
                ShipInteractionRegistry.unregisterShip(ship.id);
                // Iterates a snapshot because the loop body dismounts and discards the passengers
                // it walks over.
                for (Entity child : new ArrayList<>(shipEntity.m_20197_())) {
                    if (child instanceof ServerPlayer) {
                        child.m_8127_();
                    } else if (child instanceof Interaction mount) {
                        for (Entity rider : new ArrayList<>(mount.m_20197_())) {
                            if (rider instanceof ServerPlayer) rider.m_8127_();
                        }
                        mount.m_146870_();
                    }
                }
                shipEntity.despawnHull();
                shipEntity.m_146870_();
            }
            if (footprintDeleted) {
                // Put the real structure back where it was; the ship's data hasn't been changed yet.
                ShipTemplate.paste(level, ship.structureNbt, pasteOrigin, ship.rotation);
            }
            fail(player, "'" + ship.name + "' couldn't set sail (internal error) -- the ship "
                    + "has been restored to its dock. Check the server log for details, or contact an admin.");
            return;
        }

        // Reached only when the whole try block finished. world and originPos become null while
        // sailing; the docked fields stay untouched as the recovery target.
        ship.state = ShipState.SAILING;
        ship.sailingEntityId = shipEntity.m_20148_();
        ship.sailingWorld = level.m_46472_();
        ship.world = null;
        ship.originPos = null;
        ship.lastSailStartMillis = System.currentTimeMillis();
        ShipsWorldData.get().markDirty();

        player.m_213846_(Component.m_237113_("§6[Ships] §aSetting sail on '" + ship.name + "' "
                + "-- forward/back/left/right to steer, space/shift to rise/dive. Right-click the wheel again to anchor."));
    }

    /**
     * The mount takes the ship entity's yaw and zero pitch, is added to the level, then attached
     * at its offset from the wheel.
     */
    private static Interaction spawnMount(ServerLevel level, Vec3 worldPos, ShipEntity shipEntity, Vec3 offset) {
        Interaction mount = new Interaction(EntityType.f_271243_, level);
        mount.m_7678_(worldPos.f_82479_, worldPos.f_82480_, worldPos.f_82481_, shipEntity.m_146908_(), 0);
        level.m_7967_(mount);
        shipEntity.mountPassengerAt(mount, offset);
        return mount;
    }

    /**
     * By-name variant of {@link #anchor}.
     */
    public static void anchorByName(ServerPlayer player, String shipName) {
        Team team = TeamsBridge.getTeam(player);
        if (team == null) { fail(player, "You must be in a team to anchor a ship."); return; }
        ShipData ship = ShipsWorldData.get().findShipByName(team.getUUID(), shipName);
        if (ship == null) { fail(player, "No ship named '" + shipName + "' on your team."); return; }
        if (ship.state != ShipState.SAILING) { fail(player, "'" + ship.name + "' isn't out sailing right now (currently " + ship.state + ")."); return; }
        anchor(player, ship);
    }

    /**
     * Re-seals the ship's current world position back into a stationary structure.
     * {@code player} must be the captain currently seated at the wheel.
     */
    public static void anchor(ServerPlayer player, ShipData ship) {
        // A summoned escort is not docked here; its own commands hold it or send it home.
        if (ship.summoned) { fail(player, "'" + ship.name + "' is an escort: /ctship anchor holds it where it is, /ctship dismiss sends it home."); return; }
        long cooldownMs = ShipsConfig.ANCHOR_COOLDOWN_SECONDS.get() * 1000L;
        long remaining = ship.lastAnchorMillis + cooldownMs - System.currentTimeMillis();
        if (remaining > 0) {
            fail(player, "'" + ship.name + "' can't anchor again for " + formatSeconds(remaining) + "."); return;
        }

        MinecraftServer server = player.m_20194_();
        ShipEntity shipEntity = findShipEntity(server, ship);
        if (shipEntity == null) {
            fail(player, "Couldn't find '" + ship.name + "'s ship entity -- it may already be "
                    + "gone. Contact an admin if this ship stays stuck in SAILING.");
            return;
        }
        // Compared by identity: only the exact player entity seated as captain passes.
        if (shipEntity.getCaptain() != player) { fail(player, "Only the captain currently at the wheel can anchor '" + ship.name + "'."); return; }

        ServerLevel level = server.m_129880_(ship.sailingWorld);
        if (level == null) { fail(player, "That world isn't loaded."); return; }

        // The ship entity's actual facing at the moment of anchoring becomes the paste rotation.
        Direction landingFacing = Direction.m_122364_(shipEntity.m_146908_());
        Rotation rotation = ShipTemplate.rotationToFace(ship.facing, landingFacing);

        // The footprint is rotated here, so the overlap check below passes Rotation.NONE to avoid
        // rotating it twice.
        Vec3i sizeRotated = ShipTemplate.rotateFootprint(ship.size, rotation);
        BlockPos wheelPos = BlockPos.m_274446_(shipEntity.m_20182_());
        // The paste origin is the wheel's block position minus the rotated wheel offset. The
        // stored position is the min corner, found from it by undoing computeOriginForMinCorner.
        BlockPos pasteOrigin = wheelPos.m_121996_(ShipTemplate.transformRelative(ship.wheelRelativePos, rotation));
        BlockPos desiredMinCorner = pasteOrigin.m_121996_(ShipTemplate.computeOriginForMinCorner(ship.size, rotation, BlockPos.f_121853_));

        // Team ownership is checked again at anchor time, not only when sailing started.
        Team team = TeamsBridge.getTeam(player);
        if (team == null || !ship.ownerTeamId.equals(team.getUUID())) { fail(player, "You need to be on this ship's team to anchor it."); return; }

        String placementError = ShipManager.checkPlacementSafety(player, team, level, desiredMinCorner, sizeRotated);
        if (placementError != null) { fail(player, placementError + " Keep sailing and try anchoring somewhere else."); return; }

        // ship.id is excluded so the ship's own earlier dock record can't block it.
        if (ShipsWorldData.get().overlapsAnyDockedShip(level.m_46472_(), desiredMinCorner, sizeRotated, Rotation.NONE, ship.id)) {
            fail(player, "That spot overlaps another docked ship. Keep sailing and try again elsewhere."); return;
        }

        // Pasting happens only after every check above passed; from here on anchoring can no
        // longer be refused.
        ShipTemplate.paste(level, ship.structureNbt, pasteOrigin, rotation);

        // The structure is already pasted, so a failing teardown is only logged and the ship
        // is still set DOCKED below.
        try {
            shipEntity.allowDismounts();
            // Iterates a snapshot because the loop body dismounts and discards the passengers it
            // walks over.
            List<Entity> directPassengers = new ArrayList<>(shipEntity.m_20197_());
            for (Entity child : directPassengers) {
                if (child instanceof ServerPlayer) {
                    child.m_8127_();
                } else if (child instanceof Interaction mount) {
                    for (Entity rider : new ArrayList<>(mount.m_20197_())) {
                        if (rider instanceof ServerPlayer) rider.m_8127_();
                    }
                    mount.m_146870_();
                }
            }
            shipEntity.despawnHull();
            ShipInteractionRegistry.unregisterShip(ship.id);
            shipEntity.m_146870_();
        } catch (Exception e) {
            LorvaNexShips.LOGGER.error("[Ships] anchor teardown partially failed for '" + ship.name + "' (id " + ship.id + ") -- structure IS pasted and state WILL be set DOCKED; stray sail entities may remain and can be /kill-ed safely.", e);
            // Makes sure the ship entity itself is discarded even if teardown stopped before its
            // last step.
            if (!shipEntity.m_213877_()) shipEntity.m_146870_();
        }

        ship.state = ShipState.DOCKED;
        ship.world = level.m_46472_();
        ship.originPos = desiredMinCorner;
        ship.rotation = rotation;
        // ShipRecovery pastes ships back from the docked fields after an unclean shutdown, so they
        // follow every successful anchor.
        ship.dockedWorld = ship.world;
        ship.dockedOriginPos = desiredMinCorner;
        ship.dockedRotation = rotation;
        ship.sailingEntityId = null;
        ship.sailingWorld = null;
        ship.lastAnchorMillis = System.currentTimeMillis();
        ShipsWorldData.get().markDirty();

        player.m_213846_(Component.m_237113_("§6[Ships] §aAnchored '" + ship.name + "'."));
    }

    /**
     * Seats a team member on one of the sailing ship's seat mounts, if the seat is still free.
     */
    public static void boardSeat(ServerPlayer player, ShipData ship, Interaction seatMount) {
        Team team = TeamsBridge.getTeam(player);
        if (team == null || !ship.ownerTeamId.equals(team.getUUID())) {
            fail(player, "You need to be on this ship's team to board it."); return;
        }
        // Silently ignored: a player already riding something, including another seat, can't
        // board.
        if (player.m_20202_() != null) return; // already riding something
        MinecraftServer server = player.m_20194_();
        ShipEntity shipEntity = findShipEntity(server, ship);
        if (shipEntity == null || seatMount.m_20202_() != shipEntity) return; // mount doesn't belong to the current ship entity
        if (!seatMount.m_20197_().isEmpty()) { fail(player, "That seat's already taken."); return; }
        player.m_7998_(seatMount, true);
    }

    @Nullable
    private static ShipEntity findShipEntity(MinecraftServer server, ShipData ship) {
        if (ship.sailingWorld == null || ship.sailingEntityId == null) return null;
        ServerLevel level = server.m_129880_(ship.sailingWorld);
        if (level == null) return null;
        Entity entity = level.m_8791_(ship.sailingEntityId);
        // Null when the sailing references are unset, the world isn't loaded, the entity isn't
        // found, or it isn't a ShipEntity.
        return entity instanceof ShipEntity found ? found : null;
    }

    /**
     * The hull block count {@link #startSailing} checks against its display cap.
     */
    public static int countRealBlocks(ShipData ship) {
        // The footprint mask size is the count compared against the display cap.
        return ship.footprintMask.size();
    }

    private static String formatSeconds(long remainingMs) {
        // Rounds down to whole seconds but never below 1: 400 ms shows "1s", 125000 ms shows "2m
        // 5s", and 120000 ms shows "2m".
        long s = Math.max(1, remainingMs / 1000L);
        if (s < 60) return s + "s";
        long m = s / 60, r = s % 60;
        return m + "m" + (r > 0 ? " " + r + "s" : "");
    }

    private static void fail(ServerPlayer player, String message) {
        player.m_213846_(Component.m_237113_("§c[Ships] " + message));
    }
}
