/*
 * Turns a team's saved ship into a live combat entity near a player, and later puts it back.
 * summon checks state, repair, cooldown and size, charges Belly, lifts the docked blocks, builds
 * and attaches the entity, and only then rewrites the ShipData fields. recall, hold, follow and
 * dismiss reach the live entity through find, which uses sailingEntityId and sailingWorld.
 * Dismissal and sinking both tear the entity down and return the data to the dock or to storage
 * through clearSummon. The shared state is the in-memory LAST_SUMMON cooldown map and the
 * ShipsWorldData store, which is saved through markDirty.
 */
package com.lorvanex.ships.combat;

import com.lorvanex.ships.LorvaNexShips;
import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.integration.Owner;
import com.lorvanex.ships.manager.ShipInteractionRegistry;
import com.lorvanex.ships.manager.ShipSailManager;
import com.lorvanex.ships.prefab.PrefabShipEntity;
import com.lorvanex.ships.prefab.PrefabShips;
import com.lorvanex.ships.prefab.ShipyardService;
import com.lorvanex.ships.structure.ShipTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.api.enums.StatChangeSource;
import xyz.pixelatedw.mineminenomi.data.entity.stats.EntityStatsCapability;
import xyz.pixelatedw.mineminenomi.data.entity.stats.IEntityStats;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;
import xyz.pixelatedw.mineminenomi.init.ModNetwork;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;
import xyz.pixelatedw.mineminenomi.packets.server.SSyncEntityStatsPacket;

public final class ShipSummons {

    // Server-lifetime summon cooldown, kept in memory only (not persisted).
    static final Map<UUID, Long> LAST_SUMMON = new HashMap<>();

    /**
     * Extra players keyed by UUID; player() consults this map only when the server's own lookup
     * finds nobody.
     */
    public static final Map<UUID, ServerPlayer> EXTRA_PLAYERS = new HashMap<>();

    /** Resolve an online player; falls back to the players registered in EXTRA_PLAYERS. */
    public static ServerPlayer player(MinecraftServer server, UUID id) {
        // The server's online-player lookup wins, so a map entry is used only for a UUID the
        // server does not report as online.
        ServerPlayer p = server.m_6846_().m_11259_(id);
        return p != null ? p : EXTRA_PLAYERS.get(id);
    }

    /** Clears a player's server-lifetime summon cooldown. */
    public static void resetCooldown(UUID player) {
        // With the entry gone, getOrDefault yields 0, so now - 0 exceeds any configured cooldown
        // and the next summon passes the check.
        LAST_SUMMON.remove(player);
    }

    private ShipSummons() {}

    // ---- helpers ----

    private static void say(ServerPlayer p, String msg, boolean ok) {
        // The section-sign codes colour the chat line: gold for the tag, then green on success or
        // red on failure.
        p.m_213846_(Component.m_237113_("§6[Ships] " + (ok ? "§a" : "§c") + msg));
    }

    private static String secs(long ms) {
        // Adding 999 before dividing rounds up to whole seconds: 1 ms gives 1s, 1000 ms gives 1s
        // and 1001 ms gives 2s, so a remaining wait never shows as 0s.
        long s = (ms + 999) / 1000;
        // From 120 seconds up the text switches to minutes and seconds, so 125000 ms reads "2m 5s"
        // while 119000 ms reads "119s".
        return s >= 120 ? (s / 60) + "m " + (s % 60) + "s" : s + "s";
    }

    /** The ship this player currently has summoned, if any. */
    public static ShipData summonedBy(UUID player) {
        // Linear scan that returns the first summoned ship owned by this player UUID; summon
        // refuses a second summon, so normally only one ship matches.
        for (ShipData s : ShipsWorldData.get().getAllShips()) {
            if (s.summoned && player.equals(s.summonOwner)) return s;
        }
        return null;
    }

    /** Hull block count of the ship. */
    static int hullBlocks(ShipData ship) {
        return ShipSailManager.countRealBlocks(ship);
    }

    /** Charges the player's Belly; true on success, false if they can't pay (never charges short). */
    static boolean pay(ServerPlayer p, long amount) {
        // A zero or negative price succeeds without touching the stats capability.
        if (amount <= 0) return true;
        IEntityStats s = EntityStatsCapability.getLazy(p).orElse(null);
        // A player with no stats capability counts as unable to pay, as does one whose balance is
        // below the amount.
        if (s == null || s.getBelly() < amount) return false;
        long before = s.getBelly();
        boolean ok = s.alterBelly(-amount, StatChangeSource.STORE);
        // Trust but verify: if alterBelly applied only part of the debit, undo it.
        if (!ok || s.getBelly() != before - amount) {
            s.setBelly(before);
            return false;
        }
        // Sync the new balance to the client.
        ModNetwork.sendTo(new SSyncEntityStatsPacket(p), p);
        return true;
    }

    // ---- summon / recall / infuse ----

    public static void summon(ServerPlayer p, String name) {
        // Prefab ships use the same command.
        ShipData prefab = ShipsWorldData.get().findShipByName(Owner.of(p).getUUID(), name);
        // Prefab ships leave before the combat toggle, state, repair, cooldown, size and cost
        // checks, so none of those apply to them here.
        if (prefab != null && prefab.isPrefab()) {
            ShipyardService.run(p, () -> ShipyardService.deploy(p, prefab));
            return;
        }
        // This check and the ones after it only reply and return; nothing has been charged or
        // changed yet.
        if (!ShipsConfig.COMBAT_ENABLED.get()) { say(p, "Ship combat is disabled on this server.", false); return; }
        Owner team = Owner.of(p);
        ShipData ship = ShipsWorldData.get().findShipByName(team.getUUID(), name);
        if (ship == null) { say(p, "Your team has no ship called '" + name + "'.", false); return; }
        // Only DOCKED or STORED ships can be summoned; any other state is named in the refusal.
        if (ship.state != ShipState.DOCKED && ship.state != ShipState.STORED) {
            say(p, "'" + ship.name + "' is " + ship.state.name().toLowerCase()
                    + " right now; it must be docked or stored to summon.", false);
            return;
        }
        if (ship.forSale) { say(p, "'" + ship.name + "' is listed for sale. Unlist it first.", false); return; }
        long now = System.currentTimeMillis();
        // repairUntilMillis is set by sink; while it lies in the future, the ship stays
        // unavailable.
        if (ship.repairUntilMillis > now) {
            say(p, "'" + ship.name + "' is still being repaired after sinking: "
                    + secs(ship.repairUntilMillis - now) + " left.", false);
            return;
        }
        // The limit is one summon per player, keyed on the player's UUID rather than the team's.
        ShipData active = summonedBy(p.m_20148_());
        if (active != null) {
            say(p, "You already have '" + active.name + "' summoned. /ctship dismiss first.", false);
            return;
        }
        // Server-lifetime cooldown (not persisted).
        long cd = ShipsConfig.SUMMON_COOLDOWN_SECONDS.get() * 1000L;
        // Clamping at 0 makes a missing entry behave as never summoned. With a 300 s cooldown, cd
        // is 300000; a summon 120000 ms ago leaves 180000 ms, shown as "3m 0s".
        long last = Math.max(LAST_SUMMON.getOrDefault(p.m_20148_(), 0L), 0L);
        if (now - last < cd) {
            say(p, "You can summon again in " + secs(cd - (now - last)) + ".", false);
            return;
        }
        int blocks = hullBlocks(ship);
        // The hull block count is compared with the configured limit before any money is taken.
        if (blocks > ShipsConfig.SAIL_MAX_HULL_BLOCKS_FOR_DISPLAY.get()) {
            say(p, "'" + ship.name + "' is too big to fly (" + blocks + " blocks).", false);
            return;
        }
        long cost = ShipsConfig.SUMMON_COST.get();
        // Payment comes after every refusal check, so a refused summon costs nothing; any failure
        // from here on goes through refund.
        if (!pay(p, cost)) {
            say(p, "Summoning costs " + String.format("%,d", cost) + " Belly.", false);
            return;
        }

        // ---- build ----
        ServerLevel level = p.m_284548_();
        // The origin is recorded before state is overwritten; the catch block and the bookkeeping
        // below both branch on it.
        boolean fromDock = ship.state == ShipState.DOCKED;
        ShipEntity e = null;
        try {
            if (fromDock) {
                // The docked blocks are cleared from the dock world using the stored originPos and
                // rotation; if that world cannot be resolved, nothing is cleared.
                ServerLevel dock = p.m_20194_().m_129880_(ship.world);
                if (dock != null) ShipTemplate.clearShip(dock, ship, ship.originPos, ship.rotation);
            }
            Vec3 look = p.m_20154_();
            // Only the horizontal part of the look vector is used, so the ship spawns level with
            // the player's heading.
            Vec3 ahead = new Vec3(look.f_82479_, 0, look.f_82481_);
            // Looking almost straight up or down leaves a near-zero horizontal vector, so it falls
            // back to +Z before normalising.
            if (ahead.m_82556_() < 0.01) ahead = new Vec3(0, 0, 1);
            ahead = ahead.m_82541_();
            // The ship is placed 6 blocks plus half its Z size ahead and 10 up; a ship 20 long
            // spawns 16 blocks ahead.
            Vec3 pos = p.m_20182_().m_82549_(ahead.m_82490_(6 + ship.size.m_123343_() / 2.0)).m_82520_(0, 10, 0);

            e = build(level, ship, pos, p.m_146908_());
            // The combat state is attached with the summoning player as owner and the measured
            // hull block count.
            ShipCombat.attach(e, ship, p.m_20148_(), blocks, true);

            // Push the hull up if it clips terrain.
            for (int i = 0; i < 40 && !level.m_45756_(e, e.m_20191_()); i++) {
                e.m_6034_(e.m_20185_(), e.m_20186_() + 1, e.m_20189_());
            }
        } catch (Exception ex) {
            LorvaNexShips.LOGGER.error("[Ships] summon failed for '" + ship.name + "'", ex);
            // e is non-null only if build returned, so a failure inside build leaves no entity to
            // tear down.
            if (e != null) teardown(e);
            if (fromDock) { // put the docked ship back so nothing is lost
                ServerLevel dock = p.m_20194_().m_129880_(ship.world);
                if (dock != null) {
                    // The docked blocks are re-placed with the origin recomputed from the stored
                    // originPos and rotation, undoing the clear above.
                    ShipTemplate.placeShip(dock, ship,
                            ShipTemplate.computeOriginForMinCorner(ship.size, ship.rotation, ship.originPos), ship.rotation);
                }
            }
            // The refund adds the Belly back through alterBelly without the balance check that pay
            // performs.
            refund(p, cost);
            say(p, "'" + ship.name + "' couldn't be summoned (internal error); you were refunded.", false);
            return;
        }

        // ---- commit bookkeeping (only after a fully successful build) ----
        if (!fromDock) { ship.dockedWorld = null; ship.dockedOriginPos = null; }
        ship.state = ShipState.SAILING;
        ship.sailingEntityId = e.m_20148_();
        ship.sailingWorld = level.m_46472_();
        // While sailing, world and originPos are null; the ship is located instead through
        // sailingEntityId and sailingWorld, which find reads.
        ship.world = null;
        ship.originPos = null;
        ship.summoned = true;
        ship.summonOwner = p.m_20148_();
        ship.summonedFromDock = fromDock;
        ship.lastSummonMillis = now;
        // The cooldown starts only here, so failed or refused summons never start it.
        LAST_SUMMON.put(p.m_20148_(), now);
        // Persists the ShipData changes above through the world data store.
        ShipsWorldData.get().markDirty();

        level.m_6263_(null, e.m_20185_(), e.m_20186_(), e.m_20189_(),
                SoundEvents.f_12355_.get(), SoundSource.NEUTRAL, 2f, 1f);
        say(p, "'" + ship.name + "' answers your call! It follows you and fights whoever fights you. "
                + "/ctship anchor makes it hold position, /ctship follow brings it with you again, "
                + "/ctship recall brings it to you, /ctship dismiss sends it home. "
                + "Right-click its hull to take the helm.", true);
    }

    private static void refund(ServerPlayer p, long amount) {
        // Mirrors pay's zero-price shortcut; a missing stats capability makes the refund a silent
        // no-op.
        if (amount <= 0) return;
        EntityStatsCapability.getLazy(p).ifPresent(stats -> stats.alterBelly(amount, StatChangeSource.STORE));
    }

    /** Assemble the live battle entity with its hull display, helm and seats. */
    public static ShipEntity build(ServerLevel level, ShipData ship, Vec3 pos, float yaw) {
        // Prefab ships are spawned by PrefabShips and get none of the hull, helm or seat setup
        // below.
        if (ship.isPrefab()) return PrefabShips.spawn(level, ship, pos, yaw);
        ShipEntity e = ShipEntity.create(level, pos, yaw);
        // The entity turns its riders' offsets by its yaw from south, so the template's offsets
        // (captured facing ship.facing) are first turned to face south.
        Rotation toEntity = ShipTemplate.rotationToFace(ship.facing, Direction.SOUTH);
        // The footprint and wheel position are rotated into the entity's south-facing frame, so
        // the hull bounds match the offsets used for the display blocks.
        e.configureHullBounds(ShipTemplate.rotateFootprint(ship.size, toEntity), ShipTemplate.computeOriginForMinCorner(
                ship.size, toEntity, ShipTemplate.transformRelative(ship.wheelRelativePos, toEntity)));

        // Display-entity hull at the real template shape (coords relative to the wheel).
        List<ShipTemplate.HullBlockInfo> blocks = ShipTemplate.listBlocks(ship.structureNbt,
                level.m_9598_().m_255025_(Registries.f_256747_));
        for (ShipTemplate.HullBlockInfo b : blocks) {
            // Each block is made relative to the wheel and then rotated. A block at (3,1,5) with
            // the wheel at (2,0,2) becomes (1,1,3) before rotation.
            BlockPos off = ShipTemplate.transformRelative(b.relativePos().m_121996_(ship.wheelRelativePos), toEntity);
            // The block state itself is turned by ship.rotation, the stored placement rotation,
            // not by toEntity.
            BlockState st = b.state().m_60717_(ship.rotation);
            e.spawnHullDisplay(level, Vec3.m_82528_(off), st);
        }
        // Offsets are synced after every display block has been spawned.
        e.syncPassengerOffsets();

        // Helm + seats as Interaction entities.
        Interaction wheel = mount(level, pos, e, Vec3.f_82478_);
        // The helm is registered with true and the seats with false; both map the interaction UUID
        // back to ship.id.
        ShipInteractionRegistry.register(wheel.m_20148_(), ship.id, true);
        // Seat positions go through the same wheel-relative subtraction and rotation as the hull
        // blocks.
        for (BlockPos seatRel : ship.seatRelativePositions) {
            Interaction seat = mount(level, pos, e,
                    Vec3.m_82528_(ShipTemplate.transformRelative(seatRel.m_121996_(ship.wheelRelativePos), toEntity)));
            ShipInteractionRegistry.register(seat.m_20148_(), ship.id, false);
        }
        return e;
    }

    private static Interaction mount(ServerLevel level, Vec3 pos, ShipEntity e, Vec3 local) {
        // Each mount is a separate Interaction entity spawned at the ship's position with its yaw,
        // then attached to the hull at the local offset and tagged.
        Interaction m = new Interaction(EntityType.f_271243_, level);
        m.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, e.m_146908_(), 0);
        level.m_7967_(m);
        e.mountPassengerAt(m, local);
        m.m_20049_("crafttaleships_mount");
        return m;
    }

    /** Remove a live battle ship: players dismounted, mounts and display parts gone, entity removed. */
    public static void teardown(ShipEntity e) {
        // Dismounts are allowed before the loop; the player dismounts below rely on that.
        e.allowDismounts();
        // Player passengers directly on the hull are dismounted...
        for (Entity passenger : new ArrayList<>(e.m_20197_())) {
            if (passenger instanceof ServerPlayer) {
                passenger.m_8127_();
            } else if (passenger instanceof Interaction m) {
                // ...plus anyone seated via an interaction mount.
                for (Entity seated : new ArrayList<>(m.m_20197_())) {
                    if (seated instanceof ServerPlayer) seated.m_8127_();
                }
                // Each mount is removed after its riders leave; passengers that are neither
                // players nor mounts are left for the entity removal.
                m.m_146870_();
            }
        }
        // Combat cleanup runs before the hull display and entity are removed.
        if (e.combat() != null) e.combat().onRemoved(e);
        e.despawnHull();
        e.m_146870_();
    }

    // ---- recall / dismiss ----

    public static void recall(ServerPlayer p) {
        ShipData ship = summonedBy(p.m_20148_());
        ShipEntity e = ship == null ? null : find(p.m_20194_(), ship);
        if (e == null) { say(p, "You have no ship summoned.", false); return; }
        // A ship with a captain is not moved, so nobody at the helm is teleported.
        if (e.getCaptain() != null) { say(p, "Someone is at the helm of '" + ship.name + "'.", false); return; }
        // Clear any anchor hold first so the ship follows again.
        if (e.combat() != null) e.combat().follow(e);
        // In another dimension, teleportNear dismisses the ship instead.
        boolean dismissed = p.m_9236_() != e.m_9236_();
        teleportNear(e, p);
        say(p, dismissed ? "'" + ship.name + "' is in another dimension, so it was dismissed instead."
                : "'" + ship.name + "' comes about to your position and follows you again.", true);
    }

    /**
     * "Hold position": the ship anchors at its current position, or, while someone is at the
     * helm, wherever the helm is left. Only whoever summoned the ship can anchor it.
     */
    public static void hold(ServerPlayer p, ShipData ship) {
        // Callers may pass null to mean the player's own current summon.
        if (ship == null) ship = summonedBy(p.m_20148_());
        // A ship passed in by the caller can be unsummoned, hence the second check.
        if (ship == null || !ship.summoned) { say(p, "You have no ship summoned.", false); return; }
        if (!p.m_20148_().equals(ship.summonOwner)) {
            say(p, "Only whoever summoned '" + ship.name + "' can anchor it.", false);
            return;
        }
        ShipEntity e = find(p.m_20194_(), ship);
        if (e == null || e.combat() == null) { say(p, "Couldn't find '" + ship.name + "' out there.", false); return; }
        // Already holding with an empty helm is a no-op; with a captain, hold is called again so
        // the anchor applies where the helm is left.
        if (e.combat().isHolding() && e.getCaptain() == null) {
            say(p, "'" + ship.name + "' is already holding position. /ctship follow to bring it with you.", true);
            return;
        }
        e.combat().hold(e);
        if (e.getCaptain() != null) {
            say(p, "Anchor ready: '" + ship.name + "' will hold wherever the helm is left (/ctship leave). It keeps fighting from there.", true);
        } else {
            say(p, "'" + ship.name + "' drops anchor and holds here, guarding the spot. "
                    + "/ctship follow brings it back with you (it also rejoins you if you go more than "
                    + ShipsConfig.HOLD_MAX_DISTANCE.get() + " blocks away).", true);
        }
    }

    /** Re-engages a held ship. */
    public static void follow(ServerPlayer p) {
        ShipData ship = summonedBy(p.m_20148_());
        ShipEntity e = ship == null ? null : find(p.m_20194_(), ship);
        if (e == null || e.combat() == null) { say(p, "You have no ship summoned.", false); return; }
        // Only a holding ship needs follow; otherwise the command just confirms.
        if (!e.combat().isHolding()) {
            say(p, "'" + ship.name + "' is already following you.", true);
            return;
        }
        e.combat().follow(e);
        say(p, "'" + ship.name + "' weighs anchor and follows you.", true);
    }

    /** Send the player's current summon (if any) back home. */
    public static void dismiss(ServerPlayer p) {
        ShipData ship = summonedBy(p.m_20148_());
        ShipEntity e = ship == null ? null : find(p.m_20194_(), ship);
        if (ship == null) { say(p, "You have no ship summoned.", false); return; }
        // If find returns null, only the data is sent home; there is no entity to tear down.
        if (e == null) {
            settleHome(p.m_20194_(), ship);
            say(p, "'" + ship.name + "' has been sent home.", true);
            return;
        }
        dismissEntity(p.m_20194_(), e, "dismissed");
        say(p, ship.isPrefab() ? "Escort crew dismissed; the ship stays anchored here."
                                : "'" + ship.name + "' sails home.", true);
    }

    /**
     * Dismiss a live battle-ship entity: despawn it and put the ship back where it came from
     * (the dock it was summoned from, or stored). Prefab escorts are handed to the shipyard service.
     */
    public static void dismissEntity(MinecraftServer server, ShipEntity e, String why) {
        ShipData ship = shipOf(e);
        // Prefab escorts are handed off and return early, skipping teardown and settleHome.
        if (e instanceof PrefabShipEntity prefab && ship != null) {
            ShipyardService.dismissEscort(prefab, ship);
            return;
        }
        teardown(e);
        // With no ShipData the entity is still removed, but no saved state changes.
        if (ship != null) {
            settleHome(server, ship);
            LorvaNexShips.LOGGER.info("[Ships] Escort '{}' dismissed ({})", ship.name, why);
        }
    }

    /** Place a summoned ship's data back at home (dock if it came from one, else stored) + clear it. */
    static void settleHome(MinecraftServer server, ShipData ship) {
        boolean docked = false;
        // A dock return needs the dock flag, the dock world and the dock origin; if any is
        // missing, the ship goes to storage.
        if (ship.summonedFromDock && ship.dockedWorld != null && ship.dockedOriginPos != null) {
            ServerLevel dock = server.m_129880_(ship.dockedWorld);
            if (dock != null) {
                // The origin is derived from the saved dock position and rotation, the same way
                // the summon failure path re-places it.
                BlockPos origin = ShipTemplate.computeOriginForMinCorner(
                        ship.size, ship.dockedRotation, ship.dockedOriginPos);
                ShipTemplate.placeShip(dock, ship, origin, ship.dockedRotation);
                ship.state = ShipState.DOCKED;
                ship.world = ship.dockedWorld;
                ship.originPos = ship.dockedOriginPos;
                ship.rotation = ship.dockedRotation;
                docked = true;
            }
        }
        // Storage clears the dock fields too, so the next summon treats the ship as STORED.
        if (!docked) {
            ship.state = ShipState.STORED;
            ship.world = null;
            ship.originPos = null;
            ship.dockedWorld = null;
            ship.dockedOriginPos = null;
        }
        clearSummon(ship);
    }

    /** Clears all summon-ownership state on a ship and persists it. */
    static void clearSummon(ShipData ship) {
        ship.summoned = false;
        // Hostility records for the former owner are dropped along with the ownership.
        if (ship.summonOwner != null) Hostility.forget(ship.summonOwner);
        ship.summonOwner = null;
        ship.summonedFromDock = false;
        ship.sailingEntityId = null;
        ship.sailingWorld = null;
        ShipsWorldData.get().markDirty();
    }

    /** The ship sank: it goes to storage with a repair timer. */
    static void sink(MinecraftServer server, ShipEntity e, ShipCombat c) {
        // The ship is looked up before teardown, while the entity and its combat link still exist.
        ShipData ship = shipOf(e);
        teardown(e);
        if (ship == null) return;
        ship.state = ShipState.STORED;
        ship.world = null;
        ship.originPos = null;
        ship.dockedWorld = null;
        ship.dockedOriginPos = null;
        // The repair deadline is now plus the configured minutes; 30 minutes adds 1,800,000 ms,
        // which summon checks against repairUntilMillis.
        ship.repairUntilMillis = System.currentTimeMillis()
                + ShipsConfig.REPAIR_MINUTES.get() * 60_000L;
        clearSummon(ship);
        // Every online member of the owning team is told, not just the summoner.
        Owner.byId(ship.ownerTeamId).tellOnline(server, Component.m_237113_("§6[Ships] §c'"
                + ship.name + "' was sunk! It's back in storage and under repair for "
                + ShipsConfig.REPAIR_MINUTES.get() + " minutes."));
    }

    /** Teleport a live ship near its owner and unstick it from terrain. */
    public static void teleportNear(ShipEntity e, Player owner) {
        // A ship in another dimension is dismissed rather than moved across dimensions.
        if (owner.m_9236_() != e.m_9236_()) {
            // cross-dimension recall: dismiss instead (data goes home, ship despawns)
            if (owner.m_20194_() != null) dismissEntity(owner.m_20194_(), e, "owner changed dimension");
            return;
        }
        Vec3 look = owner.m_20154_();
        // The ship goes behind the owner, opposite the horizontal look, with the same +Z fallback
        // as summon.
        Vec3 back = new Vec3(-look.f_82479_, 0, -look.f_82481_);
        if (back.m_82556_() < 0.01) back = new Vec3(0, 0, 1);
        // The distance is 10 plus half the hull's Z size, 9 up; a hull 14 long lands 17 blocks
        // behind.
        Vec3 pos = owner.m_20182_().m_82549_(back.m_82541_().m_82490_(10 + e.hullSizeZ() / 2.0)).m_82520_(0, 9, 0);
        e.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // The same 40-step upward push as summon frees the hull from terrain.
        for (int i = 0; i < 40 && !e.m_9236_().m_45756_(e, e.m_20191_()); i++) {
            e.m_6034_(e.m_20185_(), e.m_20186_() + 1, e.m_20189_());
        }
    }

    /** Find a ship's live entity by its sailing entity id and world. */
    public static ShipEntity find(MinecraftServer server, ShipData ship) {
        // A ship that is not sailing has no entity id or world, so it returns null without a
        // lookup.
        if (ship.sailingEntityId == null || ship.sailingWorld == null) return null;
        ServerLevel l = server.m_129880_(ship.sailingWorld);
        // If the world cannot be resolved the result is null, and an entity of another type also
        // gives null.
        Entity x = l == null ? null : l.m_8791_(ship.sailingEntityId);
        return x instanceof ShipEntity se ? se : null;
    }

    /** The ship data a live entity represents. */
    public static ShipData shipOf(ShipEntity e) {
        // The combat link's shipId is preferred; entities without combat fall back to a scan
        // matching sailingEntityId.
        if (e.combat() != null) return ShipsWorldData.get().getShip(e.combat().shipId);
        for (ShipData s : ShipsWorldData.get().getAllShips()) {
            if (e.m_20148_().equals(s.sailingEntityId)) return s;
        }
        return null;
    }

    /** Dismiss every summoned ship (optionally only one owner's). */
    public static void dismissAll(MinecraftServer server, UUID onlyOwner) {
        // Loops over a copy of the ship collection while each ship is dismissed or settled.
        for (ShipData s : new ArrayList<>(ShipsWorldData.get().getAllShips())) {
            if (!s.summoned) continue;
            // A null onlyOwner dismisses every summoned ship; otherwise only ships whose
            // summonOwner matches.
            if (onlyOwner != null && !onlyOwner.equals(s.summonOwner)) continue;
            ShipEntity e = find(server, s);
            // Ships with no findable entity are still settled home so their data does not stay
            // summoned.
            if (e != null) dismissEntity(server, e, "owner offline / server stopping");
            else settleHome(server, s);
        }
    }

    // ---- infuse ----

    /** Consume the held devil fruit to infuse its power into a team ship. */
    public static void infuse(ServerPlayer p, String name) {
        if (!ShipsConfig.COMBAT_ENABLED.get()) { say(p, "Ship combat is disabled on this server.", false); return; }
        Owner team = Owner.of(p);
        // Only a player who can manage the team may infuse, unlike summoning.
        if (!team.canManage(p)) {
            say(p, "Only your team's owner or a moderator can infuse a ship.", false); return;
        }
        ShipData ship = ShipsWorldData.get().findShipByName(team.getUUID(), name);
        if (ship == null) { say(p, "Your team has no ship called '" + name + "'.", false); return; }

        ItemStack held = p.m_21120_(InteractionHand.MAIN_HAND);
        // Only the main hand is checked, and the held item must be an AkumaNoMiItem.
        if (!(held.m_41720_() instanceof AkumaNoMiItem fruit)) {
            say(p, "Hold the devil fruit you want to infuse into '" + ship.name + "'.", false); return;
        }
        long cost = ShipsConfig.INFUSE_COST.get();
        // The Belly is charged before the fruit is used up, so a failed payment keeps the fruit.
        if (!pay(p, cost)) {
            say(p, "Infusing costs " + String.format("%,d", cost) + " Belly plus the fruit.", false); return;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(fruit);
        held.m_41774_(1);
        // The fruit is stored as its item registry id string; elementOf below reads the same
        // string.
        ship.infusedFruit = id.toString();
        // A live prefab ship is re-attached so the infusion applies to it.
        if (ship.isPrefab()) {
            PrefabShipEntity live = PrefabShips.find(p.m_20194_(), ship);
            if (live != null) {
                PrefabShips.snapshot(live, ship);
                // The attach call re-applies combat to the live prefab after snapshotting it,
                // keeping the summon owner.
                ShipCombat.attach(live, ship, ship.summonOwner, 600, ship.state != ShipState.IN_BATTLE);
            }
        }
        ShipsWorldData.get().markDirty();

        // List the captain's attacks from the fruit's ability set (projectiles only).
        int attacks = 0;
        StringBuilder names = new StringBuilder();
        try {
            for (var core : fruit.getAbilities()) {
                if (core.createAbility().hasComponent(ModAbilityComponents.PROJECTILE.get())) {
                    if (attacks < 2) names.append(attacks == 0 ? "" : ", ").append(core.getLocalizedName().getString());
                    attacks++;
                }
            }
        } catch (Throwable ignored) { /* ability set unavailable; the infusion still applies */ }

        // ELEM_NONE leaves out the elemental-shot sentence; any other element adds it.
        byte el = ShipCombat.elementOf(ship.infusedFruit);
        say(p, "'" + ship.name + "' now carries the power of " + fruit.m_41466_().getString() + ". "
                + (attacks > 0
                    ? "Captain's attacks: " + names + " (V/B); escorts use all " + attacks + "."
                    : "This fruit has no projectile moves, ")
                + (el != ShipCombat.ELEM_NONE ? " Its cannons fire elemental shot." : "")
                + " Takes effect next time it sails or is summoned.", true);
    }
}
