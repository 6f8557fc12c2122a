/*
 * Manages the live entity for each prefab ship and the pose saved for it. spawn creates a
 * PrefabShipEntity and records its UUID and level in ShipData, find locates it again through that
 * UUID, and remove snapshots it and discards it. snapshot writes position, yaw, doors, paint, hull
 * points and dimension into ship.prefabData, and resetAfterRestart and recoverLoaded read those
 * keys back to bring hulls back after a restart. entityTick enforces ownership and docking rules
 * on every live hull, and interact routes a player's click to the station within reach.
 */
package com.lorvanex.ships.prefab;

import com.lorvanex.ships.LorvaNexShips;
import com.lorvanex.ships.builder.ShipAssembly;
import com.lorvanex.ships.combat.ShipCombat;
import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.Owner;
import com.lorvanex.ships.registry.ModEntities;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.util.FakePlayer;

/** Lifecycle for bespoke hull prefabs. */
public final class PrefabShips {
    private PrefabShips() {}

    /**
     * Returns null when no entity id is recorded, or when no level holds a PrefabShipEntity with
     * that id whose shipId matches this ship, so a stale id reads as no vessel.
     */
    public static PrefabShipEntity find(MinecraftServer server, ShipData ship) {
        if (ship.sailingEntityId == null) return null;
        for (ServerLevel world : server.m_129785_()) {
            var e = world.m_8791_(ship.sailingEntityId);
            if (e instanceof PrefabShipEntity p && ship.id.equals(p.shipId())) return p;
        }
        return null;
    }

    /**
     * Preconditions: the ship has no live vessel and its designId resolves through ShipDesign.get.
     * Either failure throws before anything is created or recorded.
     */
    public static PrefabShipEntity spawn(ServerLevel level, ShipData ship, Vec3 helm, float yaw) {
        if (find(level.m_7654_(), ship) != null) throw new IllegalStateException("Ship already has a physical vessel");
        if (ShipDesign.get(ship.designId) == null) throw new IllegalArgumentException("Unknown ship design " + ship.designId);
        PrefabShipEntity e = new PrefabShipEntity(ModEntities.PREFAB_SHIP.get(), level);
        e.configure(ship);
        e.m_146884_(helm); e.m_146922_(yaw);
        // If the level refuses the entity, this throws before ShipData is touched, so no id is
        // recorded for an entity that never entered the world.
        if (!level.m_7967_(e)) throw new IllegalStateException("The world refused this ship spawn");
        ship.sailingEntityId = e.m_20148_(); ship.sailingWorld = level.m_46472_(); ShipsWorldData.get().markDirty();
        // Combat is attached only when enabled in config, and the last argument is false only
        // while the ship is in battle.
        if (ShipsConfig.COMBAT_ENABLED.get()) ShipCombat.attach(e, ship, null, 600, ship.state != ShipState.IN_BATTLE);
        return e;
    }

    /**
     * The entity is snapshotted while it is still live, so its last pose survives. The ids are
     * cleared even when no entity was found, which also drops a stale link.
     */
    public static void remove(MinecraftServer server, ShipData ship) {
        PrefabShipEntity e = find(server, ship);
        if (e != null) { snapshot(e, ship); e.allowDismounts(); e.m_20153_(); e.m_146870_(); }
        ship.sailingEntityId = null; ship.sailingWorld = null;
    }

    /** Persist the ship's position, doors, paint and hull state; docked ships also record their dock. */
    public static void snapshot(PrefabShipEntity e, ShipData ship) {
        // X/Y/Z are stored as doubles and Yaw as a float, and resetAfterRestart, recoverLoaded and
        // place read these same keys back.
        ship.prefabData.m_128347_("X", e.m_20185_()); ship.prefabData.m_128347_("Y", e.m_20186_()); ship.prefabData.m_128347_("Z", e.m_20189_());
        ship.prefabData.m_128350_("Yaw", e.m_146908_()); ship.prefabData.m_128405_("Doors", e.doorMask()); ship.prefabData.m_128405_("Paint", e.paint());
        // Hull points are clamped at zero, so a negative hp left by damage is never saved.
        if (e.combat() != null) ship.prefabData.m_128350_("HullHp", Math.max(0.0F, e.combat().hp));
        // While a ship is in battle, the Dimension entry keeps the value it had before the battle.
        if (ship.state != ShipState.IN_BATTLE) ship.prefabData.m_128359_("Dimension", e.m_9236_().m_46472_().m_135782_().toString());
        // Docked ships also copy the pose into the Dock keys, which resetAfterRestart uses to
        // return a battle ship and place uses to re-spawn at the dock.
        if (ship.state == ShipState.DOCKED) {
            ship.prefabData.m_128347_("DockX", e.m_20185_()); ship.prefabData.m_128347_("DockY", e.m_20186_());
            ship.prefabData.m_128347_("DockZ", e.m_20189_()); ship.prefabData.m_128350_("DockYaw", e.m_146908_());
            // originPos is the block at the minimum corner of the hull's bounding box, and it is
            // also recorded as the docked origin along with the current world.
            AABB box = e.m_20191_(); ship.world = e.m_9236_().m_46472_(); ship.originPos = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
            ship.dockedWorld = ship.world; ship.dockedOriginPos = ship.originPos;
        }
        ShipsWorldData.get().markDirty();
    }

    public static void entityTick(PrefabShipEntity e) {
        // Ships are looked up by shipId every tick, and a hull whose record is gone or is no
        // longer a prefab is discarded on the spot.
        if (e.shipId() == null) return;
        ShipData ship = ShipsWorldData.get().getShip(e.shipId());
        if (ship == null || !ship.isPrefab()) { e.allowDismounts(); e.m_20153_(); e.m_146870_(); return; }
        // A combat team that differs from the current owner means ownership changed. The hull is
        // then saved, anchored and unsummoned, sailing becomes DOCKED, and combat is reattached
        // for the new owner.
        if (e.combat() != null && !e.combat().ownerTeam.equals(ship.ownerTeamId)) {
            snapshot(e, ship); ship.summoned = false; ship.summonOwner = null; e.setAnchored(true);
            if (ship.state == ShipState.SAILING) ship.state = ShipState.DOCKED;
            ShipCombat.attach(e, ship, null, 600, ship.state != ShipState.IN_BATTLE);
        }
        // A summoned escort is dismissed once its summoner is no longer in the owning team.
        if (ship.summoned && ship.summonOwner != null && !Owner.byId(ship.ownerTeamId).isMember(ship.summonOwner)) ShipyardService.dismissEscort(e, ship);
        // FakePlayer captains skip the crew check.
        Player captain = e.getCaptain(); if (captain != null && !(captain instanceof FakePlayer) && !Owner.byId(ship.ownerTeamId).isMember(captain.m_20148_())) {
            // Release a captain who is not a member of the owning crew and anchor the ship.
            e.allowDismounts(); e.m_20153_(); e.resetDismountGuard(); e.setAnchored(true);
            if (ship.state == ShipState.SAILING) ship.state = ShipState.DOCKED;
        }
        // At tick 200, for example, both the appearance refresh (every 100) and the snapshot
        // (every 20) run.
        if (e.f_19797_ % 100 == 0) e.updateAppearance(ship);
        if (e.f_19797_ % 20 == 0) snapshot(e, ship);
        // A sailing ship with no captain that isn't summoned anchors and becomes DOCKED.
        if (e.getCaptain() == null && ship.state == ShipState.SAILING && !ship.summoned) { e.setAnchored(true); ship.state = ShipState.DOCKED; }
    }

    public static void interact(ServerPlayer player, PrefabShipEntity e) {
        ShipData ship = ShipsWorldData.get().getShip(e.shipId()); if (ship == null) return;
        // Station lookup reach is the player's block-reach attribute capped at 6 blocks.
        Optional<ShipDesign.Station> station = e.station(
                player,
                Math.min(6.0, player.m_21133_(ForgeMod.BLOCK_REACH.get())));
        if (station.isEmpty()) return; ShipDesign.Station at = station.get();
        // Doors are open to anyone, since the crew check comes after them, and the index is
        // bounds-checked against the design's doors.
        if (at.type().equals("DOOR")) {
            if (at.index() < 0 || at.index() >= e.design().doors.size()) return;
            // XOR flips only this door's bit, e.g. mask 0b010 with index 0 becomes 0b011. The new
            // mask is then saved through snapshot.
            e.setDoors(e.doorMask() ^ (1 << at.index())); snapshot(e, ship);
            e.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12627_, SoundSource.BLOCKS, 0.7F, 1F); return;
        }
        // Every station other than a door requires crew membership.
        if (!Owner.byId(ship.ownerTeamId).isMember(player.m_20148_())) { player.m_213846_(Component.m_237113_("Only this ship's crew can use its stations.")); return; }
        if (at.type().equals("HELM")) {
            if (ship.state == ShipState.IN_BATTLE) { player.m_213846_(Component.m_237113_("Fleet-match ships stay anchored during the capture battle.")); return; }
            // The current captain may take the helm again, but any other player is turned away.
            if (e.getCaptain() != null && e.getCaptain() != player) { player.m_213846_(Component.m_237113_("The helm is occupied.")); return; }
            ShipyardService.run(player, () -> ShipyardService.pilot(player, ship));
        } else ShipyardService.run(player, () -> { switch(at.type()){
            case "CARGO" -> ShipCargo.open(player, ship); case "CRAFT" -> ShipCargo.crafting(player, ship);
            case "CHART", "UPGRADES" -> ShipyardMenu.open(player, ship.id); case "SEAT" -> {
                // Seats need a captain at the helm first, and the exception is raised inside the
                // callback given to ShipyardService.run.
                if (e.getCaptain() == null) throw new IllegalArgumentException("The captain must take the helm first.");
                // The seat is passed relative to the helm (seat minus helm), and a player already
                // riding something isn't mounted.
                if (!player.m_20159_()) e.mountPassengerAt(player, e.design().seats.get(at.index()).m_82546_(e.design().helm));
            } case "GUN" -> { if (e.combat() != null) e.combat().pilotAbility(e, player, 0); }
        } });
    }

    /**
     * After a restart no recorded entity id is valid, so links and summons are cleared first.
     */
    public static void resetAfterRestart(ShipData ship) {
        ship.sailingEntityId = null; ship.sailingWorld = null; ship.summoned = false; ship.summonOwner = null;
        if (ship.state == ShipState.IN_BATTLE) {
            // A battle ship with no recorded dock goes to STORED. Otherwise its Dock pose and
            // docked world overwrite the live pose keys and it becomes DOCKED.
            if (ship.dockedWorld == null || !ship.prefabData.m_128441_("DockX")) { ship.state = ShipState.STORED; return; }
            for (String axis : List.of("X", "Y", "Z")) ship.prefabData.m_128347_(axis, ship.prefabData.m_128459_("Dock" + axis));
            ship.prefabData.m_128350_("Yaw", ship.prefabData.m_128457_("DockYaw"));
            ship.prefabData.m_128359_("Dimension", ship.dockedWorld.m_135782_().toString()); ship.state = ShipState.DOCKED;
        }
        if (ship.state == ShipState.SAILING) ship.state = ShipState.DOCKED;
    }

    /** Re-spawn missing hulls, anchored, only where their chunk is already loaded. */
    public static void recoverLoaded(MinecraftServer server) {
        for (ShipData ship : ShipsWorldData.get().getAllShips()) {
            // Skips non-prefab, stored, battle and already-present ships, and ships that have no
            // saved Dimension.
            if (!ship.isPrefab() || ship.state == ShipState.STORED || ship.state == ShipState.IN_BATTLE || find(server, ship) != null || !ship.prefabData.m_128441_("Dimension")) continue;
            ResourceLocation id = ResourceLocation.m_135820_(ship.prefabData.m_128461_("Dimension")); if (id == null) continue;
            ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id)); if (level == null) continue;
            Vec3 pos = new Vec3(ship.prefabData.m_128459_("X"), ship.prefabData.m_128459_("Y"), ship.prefabData.m_128459_("Z"));
            if (!level.m_46805_(BlockPos.m_274446_(pos))) continue;
            // Ids are cleared before spawn so its duplicate check sees no vessel. If spawn then
            // fails, the ship stays DOCKED with no hull.
            ship.state = ShipState.DOCKED; ship.sailingEntityId = null; ship.sailingWorld = null;
            // A ship whose hull can't be spawned (unknown design, refused by the level) stays docked
            // with no hull, and the ships after it still recover.
            try {
                PrefabShipEntity entity = spawn(level, ship, pos, ship.prefabData.m_128457_("Yaw")); entity.setAnchored(true);
            } catch (RuntimeException e) { LorvaNexShips.LOGGER.error("[Ships] Couldn't recover the hull of '" + ship.name + "'", e); }
        }
    }

    /**
     * Clockwise turns map to positive degrees, COUNTERCLOCKWISE_90 maps to -90 and NONE maps to 0.
     */
    public static float yaw(Rotation r) { return switch(r){case CLOCKWISE_90->90;case CLOCKWISE_180->180;case COUNTERCLOCKWISE_90->-90;default->0;}; }
    public static PrefabShipEntity place(ServerLevel level, ShipData ship, BlockPos pasteOrigin, Rotation rotation) {
        // A docked ship placed in its docked world with a recorded dock re-spawns at its exact
        // dock pose, ignoring the paste origin and rotation.
        if (ship.state == ShipState.DOCKED && ship.dockedWorld == level.m_46472_() && ship.prefabData.m_128441_("DockX"))
            return spawn(level, ship, new Vec3(ship.prefabData.m_128459_("DockX"), ship.prefabData.m_128459_("DockY"), ship.prefabData.m_128459_("DockZ")), ship.prefabData.m_128457_("DockYaw"));
        ShipDesign d = ShipAssembly.design(ship);
        // The helm's offset from the design minimum is rotated about the vertical axis by the
        // paste rotation's yaw.
        Vec3 rel = d.helm.m_82546_(d.min).m_82524_((float) -Math.toRadians(yaw(rotation)));
        // One-block offset added per rotation: CLOCKWISE_180 adds 1 on both x and z, and NONE adds
        // nothing.
        Vec3 correction = switch(rotation){case CLOCKWISE_90->new Vec3(1,0,0); case CLOCKWISE_180->new Vec3(1,0,1); case COUNTERCLOCKWISE_90->new Vec3(0,0,1); default->Vec3.f_82478_;};
        return spawn(level, ship, Vec3.m_82528_(pasteOrigin).m_82549_(rel).m_82549_(correction), yaw(rotation));
    }
}
