/*
 * Handles the lifecycle of prebuilt shipyard ships for a player's crew: pricing and buying a
 * design, deploying it into the world, storing, piloting, anchoring and boarding it, and paying
 * for repairs, upgrades, paint, speed bursts and escort crews. Most actions begin with a chain of
 * require checks that throw IllegalArgumentException with a player-facing message, and callers
 * wrap them in run so a rejection becomes a chat message instead of an error. State is shared
 * through the ShipData record, its prefabData tag (HullHp, Hull, Engine, Paint, LastCombat,
 * LastBurst) and ShipsWorldData, which is marked dirty after changes. When a ship is deployed,
 * PrefabShips.find locates its live entity and snapshot copies entity state back into ShipData.
 * Buying expects a quote from quote first, and wallet debits come after the checks so a rejection
 * charges nothing.
 */
package com.lorvanex.ships.prefab;

import com.lorvanex.ships.builder.ShipAssembly;
import com.lorvanex.ships.builder.ShipBuilderConfig;
import com.lorvanex.ships.builder.ShipPartsCatalog;
import com.lorvanex.ships.combat.ShipCombat;
import com.lorvanex.ships.combat.ShipSummons;
import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.FleetData;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipState;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.integration.Owner;
import com.lorvanex.ships.integration.YawpBridge;
import com.lorvanex.ships.manager.ShipManager;
import com.lorvanex.ships.registry.ModEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

import xyz.pixelatedw.mineminenomi.init.ModItems;

public final class ShipyardService {
    /**
     * The owner is the crew UUID from Owner.getUUID, not the player, and expires is an
     * epoch-millisecond deadline that buy compares against the current time.
     */
    public record Quote(UUID owner, String design, long amount, long expires) {}

    /** Rejectable is a recoverable player/config condition, not a server crash. */
    public static void require(boolean ok, String error) {
        // Only IllegalArgumentException is used for rejections, so run can tell them apart from
        // other runtime failures, which it lets propagate.
        if (!ok) throw new IllegalArgumentException(error);
    }

    /** Runs a shipyard action and reports a rejected condition to the player. */
    public static void run(ServerPlayer p, Runnable work) {
        // Changes made before a failing require are not undone, so deploy's launch-attempt
        // timestamp is still recorded when a later placement check rejects the launch.
        try {
            work.run();
        } catch (IllegalArgumentException e) {
            p.m_213846_(Component.m_237113_("§6[Shipyard] §c" + e.getMessage()));
        }
    }

    /**
     * A null ship fails with the same message as a foreign one, so callers can pass a lookup
     * result straight in.
     */
    public static void member(ServerPlayer p, ShipData s) {
        require(s != null && Owner.byId(s.ownerTeamId).isMember(p.m_20148_()), "This ship belongs to another crew.");
    }

    /**
     * Membership is checked first, so a null ship is rejected before Owner.byId reads its
     * ownerTeamId on the next line.
     */
    public static void manager(ServerPlayer p, ShipData s) {
        member(p, s);
        require(Owner.byId(s.ownerTeamId).canManage(p), "Only your crew leader or a moderator can manage ships.");
    }

    /** Prices a design for the player's crew; the quote is valid for one minute. */
    public static Quote quote(ServerPlayer p, String design) {
        // Designs prefixed hull_ also need the ship editor enabled, and this is checked before
        // general availability so the player sees the more specific reason.
        require(!design.startsWith("hull_") || ShipBuilderConfig.ENABLED.get(), "The ship editor and its foundations are disabled.");
        require(ShipyardConfig.ENABLED.get() && ShipDesign.get(design) != null, "That design is unavailable.");
        Owner own = Owner.of(p);
        require(!own.isPersonal() || ShipsConfig.ALLOW_PERSONAL_SHIPS.get(), "This server requires a crew before buying ships.");
        require(own.isMember(p.m_20148_()), "You must belong to this crew to buy its ships.");
        // The price is fixed at quote time and the quote stays valid for 60,000 ms after creation.
        return new Quote(own.getUUID(), design, ShipyardConfig.price(design), System.currentTimeMillis() + 60_000L);
    }

    public static ShipData buy(ServerPlayer p, Quote q) {
        // A missing quote and an expired one are rejected with the same message.
        require(q != null && q.expires() > System.currentTimeMillis(), "Select a ship and review its price again.");
        // Re-quoting re-runs every quote check against the current config and crew, so a quote of
        // 5000 becomes invalid if the price is now 6000 or if the player has changed crew since.
        Quote fresh = quote(p, q.design());
        require(fresh.owner().equals(q.owner()) && fresh.amount() == q.amount(),
                "The owner or price changed. Review a fresh quote.");
        ShipsWorldData data = ShipsWorldData.get();
        // Only prefab ships count toward the limit, so with MAX_OWNED at 3 a crew already owning
        // three prefabs is rejected whatever else it owns.
        require(data.getShipsByTeam(q.owner()).stream().filter(ShipData::isPrefab).count()
                < ShipyardConfig.MAX_OWNED.get(), "Your crew has reached its prebuilt ship limit.");
        ShipDesign design = ShipDesign.get(q.design());
        String name = design.name;
        // Each candidate is built from the base name, so if "Sloop" and "Sloop 2" exist the new
        // ship becomes "Sloop 3", not "Sloop 2 3".
        for (int suffix = 2; data.findShipByName(q.owner(), name) != null; suffix++)
            name = design.name + " " + suffix;
        ShipData ship = new ShipData(UUID.randomUUID(), name, q.owner());
        ship.designId = design.id;
        ship.state = ShipState.STORED;
        ship.size = design.size(); ship.wheelRelativePos = design.wheelRelative();
        ship.structureNbt = new CompoundTag(); ship.creationTimestamp = System.currentTimeMillis();
        ship.facing = Direction.SOUTH;
        // designId must already be set because maxHp reads it, and a new ship has no Hull level,
        // so it starts at the unupgraded maximum.
        ship.prefabData.m_128350_("HullHp", maxHp(ship));
        // The fleet is resolved before payment, so a failure here costs nothing.
        FleetData fleet = ShipManager.resolveFleet(data, Owner.of(p), null);
        ship.fleetId = fleet.id;
        // The debit is the last check; after it succeeds, any failure during registration goes
        // through the refund path below.
        require(ShipWallet.debit(p, q.amount()), "The Belly payment was declined or your balance is too low.");
        try {
            data.registerShip(ship); fleet.shipIds.add(ship.id);
            // The first ship added to a fleet without a flagship becomes its flagship.
            if (fleet.flagshipId == null) fleet.flagshipId = ship.id;
            data.markDirty();
        } catch (RuntimeException failure) {
            data.removeShip(ship.id); fleet.shipIds.remove(ship.id);
            if (ship.id.equals(fleet.flagshipId)) fleet.flagshipId = null;
            ShipWallet.refund(p, q.amount()); throw failure;
        }
        p.m_213846_(Component.m_237113_("§6[Shipyard] §a" + ship.name + " is yours. Deploy it from My ships."));
        return ship;
    }

    /** Final per-ship HP: size base, sturdier designs, then player Hull upgrades. */
    public static float maxHp(ShipData s) {
        // The design's root picks a block-count hint: 900 for thousand_sunny, 600 for
        // marine_cutter, 350 for anything else.
        int hint = ShipPartsCatalog.root(s.designId).equals("thousand_sunny") ? 900
                : ShipPartsCatalog.root(s.designId).equals("marine_cutter") ? 600 : 350;
        // The cap applies before the Hull multiplier, so upgraded hulls can exceed HP_MAX: with
        // base 100, 2 per block and a cap of 1000, a cutter gives min(1000, 1300) = 1000, and Hull
        // level 2 gives 1000 × 1.24 = 1240.
        return (float) Math.min(ShipsConfig.HP_MAX.get(),
                ShipsConfig.HP_BASE.get() + ShipsConfig.HP_PER_BLOCK.get() * hint)
                * (1f + 0.12f * s.prefabData.m_128451_("Hull"));
    }

    /** Fleet battles and recent combat lock the ship. */
    public static void unlocked(ShipData s) {
        require(s.state != ShipState.IN_BATTLE, "This ship is in a fleet battle.");
        // COMBAT_LOCK is in seconds and LastCombat in milliseconds, hence the factor of 1000.
        require(System.currentTimeMillis() - s.prefabData.m_128454_("LastCombat")
                >= ShipyardConfig.COMBAT_LOCK.get() * 1000L, "This ship is still in combat.");
    }

    /**
     * Returns the live entity only when it is in the player's level and the player stands inside
     * its bounding box grown by reach on every side; it never returns null.
     */
    public static PrefabShipEntity near(ServerPlayer p, ShipData s, double reach) {
        member(p, s);
        PrefabShipEntity e = PrefabShips.find(p.m_20194_(), s);
        require(e != null && e.m_9236_() == p.m_9236_()
                && e.m_20191_().m_82400_(reach).m_82390_(p.m_20182_()), "Get closer to the deployed ship first.");
        return e;
    }

    public static void deploy(ServerPlayer p, ShipData s) {
        member(p, s); unlocked(s);
        require(s.isPrefab() && s.state == ShipState.STORED, "Store this ship before deploying it elsewhere.");
        require(!s.forSale, "Cancel the market listing before deploying.");
        require(s.repairUntilMillis <= System.currentTimeMillis(), "This ship is still recovering from sinking.");
        require(s.prefabData.m_128457_("HullHp") > 0, "Repair the wreck in Upgrades & upkeep before deploying it.");
        require(System.currentTimeMillis() - s.lastDeployMillis
                >= ShipyardConfig.DEPLOY_COOLDOWN.get() * 1000L, "Wait a moment before redeploying this ship.");
        // Cheap state checks come first; the world-dependent placement checks below run only after
        // the per-player attempt throttle passes.
        ServerLevel world = p.m_284548_();
        require(ShipyardConfig.DIMENSIONS.get().contains(world.m_46472_().m_135782_().toString()),
                "Deploy ships in the survival world. An admin can configure other shipyard dimensions.");
        long attempt = System.currentTimeMillis();
        require(attempt - p.getPersistentData().m_128454_("CtShipDeployAttempt") >= 3_000L,
                "Wait three seconds before trying another launch area.");
        // The attempt time is stored before the placement checks, so even a rejected launch area
        // starts the three-second wait.
        p.getPersistentData().m_128356_("CtShipDeployAttempt", attempt);
        // Only non-stored prefabs count, and this ship is still STORED, so it is not counted
        // against itself.
        require(ShipsWorldData.get().getShipsByTeam(s.ownerTeamId).stream()
                .filter(other -> other.isPrefab() && other.state != ShipState.STORED).count()
                < ShipyardConfig.MAX_ACTIVE.get(), "Your crew has reached its deployed ship limit.");
        ShipDesign d = ShipAssembly.design(s);
        // Yaw snaps to the nearest multiple of 90, e.g. 130 / 90 = 1.44 rounds to 1, giving 90.
        float yaw = Math.round(p.m_146908_() / 90f) * 90f;
        Vec3 forward = new Vec3(0, 0, 1).m_82524_((float) -Math.toRadians(yaw));
        // The ship is placed half its z-length plus 8 blocks ahead of the player, raised so its
        // helm is one block above the height of the design's lowest point; a design spanning z -10
        // to 10 lands 18 blocks ahead.
        Vec3 pos = p.m_20182_().m_82549_(forward.m_82490_((d.max.f_82481_ - d.min.f_82481_) / 2.0 + 8))
                .m_82520_(0, d.helm.f_82480_ - d.min.f_82480_ + 1, 0);
        if (world.m_46805_(BlockPos.m_274446_(pos))) {
            int px = (int) Math.floor(pos.f_82479_), pz = (int) Math.floor(pos.f_82481_);
            // The scan runs from three blocks above the player's feet down to eight below and
            // stops at the first water block with no fluid above it; if none is found the height
            // from above is kept.
            for (int py = (int) p.m_20186_() + 3; py >= (int) p.m_20186_() - 8; py--) {
                BlockPos water = new BlockPos(px, py, pz);
                if (world.m_6425_(water).m_205070_(FluidTags.f_13131_)
                        && world.m_6425_(water.m_7494_()).m_76178_()) {
                    // Sit the design's waterline on the water surface found below.
                    pos = new Vec3(pos.f_82479_, py + 1 + d.helm.f_82480_ - d.waterline, pos.f_82481_);
                    break;
                }
            }
        }
        // The probe supplies the exact rotated bounding box and the collision query for the
        // checks; the ship that stays in the world comes from PrefabShips.spawn.
        PrefabShipEntity probe = new PrefabShipEntity(ModEntities.PREFAB_SHIP.get(), world);
        probe.configure(s); probe.m_146922_(yaw); probe.m_146884_(pos);
        AABB box = probe.m_20191_();
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        // Extents are rounded up so the checked size never falls short of the box.
        Vec3i size = new Vec3i(
                (int) Math.ceil(box.m_82362_()), (int) Math.ceil(box.m_82376_()), (int) Math.ceil(box.m_82385_()));
        require(box.f_82289_ >= world.m_141937_() && box.f_82292_ < world.m_151558_(),
                "Not enough vertical space for this ship.");
        require(world.m_6857_().m_61935_(box), "The ship would cross the world border.");
        require(world.m_46832_(min, BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_)),
                "The launch area is not loaded. Move closer to it.");
        String denied = ShipManager.checkPlacementSafety(p, Owner.of(p), world, min, size);
        require(denied == null, denied);
        // Check the bottom and top layers of the probe's bounding box against protected regions.
        for (int x = min.m_123341_(); x <= box.f_82291_; x++)
            for (int z = min.m_123343_(); z <= box.f_82293_; z++)
                require(!YawpBridge.isPlacementBlocked(p, world, new BlockPos(x, min.m_123342_(), z))
                        && !YawpBridge.isPlacementBlocked(p, world, new BlockPos(x, (int) box.f_82292_, z)),
                        "The launch area overlaps a protected region.");
        require(!world.m_186434_(probe, box).iterator().hasNext(),
                "There is terrain in the launch area. Find open water or a clear space.");
        require(DeckPhysics.nearby(world, box).isEmpty(), "The launch area overlaps another ship.");
        // After every check has passed, the ship is recorded as docked at the probe's minimum
        // corner with no rotation, and the docked fields mirror the live placement.
        s.state = ShipState.DOCKED;
        PrefabShipEntity e = PrefabShips.spawn(world, s, pos, yaw);
        e.setAnchored(true);
        s.world = world.m_46472_(); s.originPos = min; s.rotation = Rotation.NONE;
        s.dockedWorld = s.world; s.dockedOriginPos = s.originPos; s.dockedRotation = s.rotation;
        s.lastDeployMillis = System.currentTimeMillis();
        // The snapshot runs after the origin and deploy time are set, so the stored record matches
        // the spawned entity.
        PrefabShips.snapshot(e, s);
    }

    public static void store(ServerPlayer p, ShipData s) {
        member(p, s); unlocked(s);
        require(s.state != ShipState.STORED, "This ship is already stored.");
        PrefabShipEntity e = PrefabShips.find(p.m_20194_(), s);
        // When the entity is not found, the anchoring and passenger checks are skipped and the
        // ship is stored from its record alone.
        if (e != null) {
            require(e.anchored() && e.m_20184_().m_82556_() < 0.01, "Anchor the ship before storing it.");
            require(e.m_9236_().m_45976_(Player.class, e.m_20191_().m_82400_(1.0)).isEmpty(),
                    "Everyone must step off the ship before it can be stored.");
        }
        // Cargo is closed before the entity is removed.
        ShipCargo.close(s, p.m_20194_());
        PrefabShips.remove(p.m_20194_(), s);
        s.state = ShipState.STORED; s.world = null; s.originPos = null;
        s.dockedWorld = null; s.dockedOriginPos = null; s.lastStoreMillis = System.currentTimeMillis();
        ShipsWorldData.get().markDirty();
    }

    public static void pilot(ServerPlayer p, ShipData s) {
        // Piloting does not call unlocked, so recent combat alone does not block taking the helm;
        // only fleet battles do.
        require(s.state != ShipState.IN_BATTLE, "Fleet battle ships stay anchored.");
        PrefabShipEntity e = near(p, s, 8);
        require(!s.forSale, "This ship is listed for sale.");
        require(e.combat() == null || !e.combat().isSinking(), "The ship is sinking.");
        require(e.getCaptain() == null || e.getCaptain() == p, "The helm is occupied.");
        require(p.m_20182_().m_82557_(e.m_20182_()) <= 64, "Walk to the helm to take control.");
        require(!p.m_20159_() || p.m_20202_() == e, "Leave your current vehicle first.");
        // Anchoring is released before the player is mounted, and the state becomes SAILING only
        // after mounting.
        e.resetDismountGuard(); e.setAnchored(false); e.mountPassengerAt(p, Vec3.f_82478_);
        s.state = ShipState.SAILING;
        PrefabShips.snapshot(e, s);
    }

    public static void anchor(ServerPlayer p, ShipData s) {
        PrefabShipEntity e = near(p, s, 8);
        require(s.state != ShipState.IN_BATTLE, "Fleet battles stay anchored.");
        require(e.getCaptain() == null || e.getCaptain() == p,
                "Only the captain can anchor while someone is piloting.");
        // A summoned escort is dismissed first, which also re-docks the ship and resets its combat
        // owner.
        if (s.summoned) dismissEscort(e, s);
        e.setAnchored(true); e.m_20256_(Vec3.f_82478_); e.allowDismounts(); e.m_20153_();
        e.resetDismountGuard(); s.state = ShipState.DOCKED; PrefabShips.snapshot(e, s);
    }

    public static void board(ServerPlayer p, ShipData s) {
        unlocked(s);
        PrefabShipEntity e = near(p, s, 24); require(e.anchored(), "Anchor the ship before boarding from the menu.");
        require(!p.m_20159_(), "Leave your current vehicle first.");
        // The landing spot is two blocks along the design's z axis from the helm, converted to
        // world coordinates; the player's box is shifted there to test for collisions before
        // teleporting slightly above it.
        Vec3 landing = e.toWorld(e.design().helm.m_82520_(0, 0, 2));
        AABB dest = p.m_20191_().m_82383_(landing.m_82546_(p.m_20182_()));
        require(!e.m_9236_().m_186434_(p, dest).iterator().hasNext(), "The boarding spot is obstructed.");
        p.m_6021_(landing.f_82479_, landing.f_82480_ + 0.1, landing.f_82481_);
        p.f_19789_ = 0f;
    }

    /** Uses the live combat HP when the ship is deployed, else the stored hull HP. */
    public static long repairPrice(ShipData s) {
        PrefabShipEntity e = PrefabShips.find(ServerLifecycleHooks.getCurrentServer(), s);
        // Live combat HP is preferred because the stored HullHp may lag behind damage taken while
        // deployed.
        float hp = e != null && e.combat() != null ? e.combat().hp : s.prefabData.m_128457_("HullHp");
        // Rounding happens before multiplying: max 1000 and hp 742.3 give ceil(257.7) = 258 HP to
        // pay for, and an over-full hull costs 0.
        return (long) Math.ceil(Math.max(0, maxHp(s) - hp)) * ShipyardConfig.REPAIR_PER_HP.get();
    }

    public static void repair(ServerPlayer p, ShipData s) {
        manager(p, s); unlocked(s);
        // Stored ships can be repaired from anywhere; deployed ones need the player within 8
        // blocks.
        if (s.state != ShipState.STORED) near(p, s, 8);
        long cost = repairPrice(s);
        require(cost > 0, "The hull is already fully repaired.");
        require(ShipWallet.debit(p, cost), "Not enough Belly to repair the hull.");
        // Both the stored HullHp and any live combat HP are restored, keeping the two sources used
        // by repairPrice in agreement.
        s.prefabData.m_128350_("HullHp", maxHp(s));
        PrefabShipEntity e = PrefabShips.find(p.m_20194_(), s);
        if (e != null && e.combat() != null) e.combat().hp = e.combat().maxHp;
        ShipsWorldData.get().markDirty();
    }

    public static void upgrade(ServerPlayer p, ShipData s, String kind) {
        member(p, s); unlocked(s); require(!s.forSale, "Cancel the listing before upgrading.");
        if (s.state != ShipState.STORED) require(near(p, s, 8).anchored(), "Anchor before upgrading.");
        // Unknown kinds throw inside the switch, so the rejection message reaches the player
        // through run like any other.
        String job = switch (kind) {
            case "Hull" -> "carpenter";
            case "Engine", "Artillery" -> "inventor";
            case "Handling" -> "navigator";
            default -> throw new IllegalArgumentException("Unknown upgrade.");
        };
        int level = s.prefabData.m_128451_(kind);
        require(level < ShipyardConfig.UPGRADE_MAX.get(), "This upgrade is maxed.");
        // Each upgrade tier needs a proportionally skilled specialist.
        require(ShipProfessions.qualified(p, job, 1 + level * 5),
                "This upgrade needs a " + job + " at profession level " + (1 + level * 5)
                        + ". A crew specialist can install it.");
        // Cost grows linearly with the tier being bought, so the third tier costs three times
        // UPGRADE_COST.
        long price = ShipyardConfig.UPGRADE_COST.get() * (level + 1L);
        require(ShipWallet.debit(p, price), "Not enough Belly for this upgrade.");
        s.prefabData.m_128405_(kind, level + 1);
        PrefabShipEntity e = PrefabShips.find(p.m_20194_(), s);
        // Combat is reattached so a deployed ship picks up the new level immediately.
        if (e != null) { PrefabShips.snapshot(e, s); ShipCombat.attach(e, s, null, 600, true); }
        ShipsWorldData.get().markDirty();
    }

    public static void paint(ServerPlayer p, ShipData s) {
        manager(p, s); unlocked(s); require(!s.forSale, "Cancel the market listing first.");
        if (s.state != ShipState.STORED) near(p, s, 8);
        // Paint cycles through six values, so 5 wraps to 0.
        int color = (s.prefabData.m_128451_("Paint") + 1) % 6;
        s.prefabData.m_128405_("Paint", color);
        PrefabShipEntity e = PrefabShips.find(p.m_20194_(), s);
        if (e != null) e.setPaint(color);
        ShipsWorldData.get().markDirty();
    }

    /** Thousand Sunny only: fuel it with cola bottles for a short speed surge. */
    public static void burst(ServerPlayer p, ShipData s) {
        PrefabShipEntity e = near(p, s, 3);
        require(e.getCaptain() == p, "Take the helm first.");
        require(ShipPartsCatalog.root(s.designId).equals("thousand_sunny")
                && s.prefabData.m_128451_("Engine") > 0, "Coup de Burst needs a Sunny with an engine upgrade.");
        long now = System.currentTimeMillis();
        require(now - s.prefabData.m_128454_("LastBurst")
                >= ShipyardConfig.BURST_COOLDOWN.get() * 1000L, "Coup de Burst is cooling down.");
        Item fuel = ModItems.COLA.get();
        int needed = ShipyardConfig.BURST_FUEL.get();
        // The count is checked before removal so a player with too few bottles loses nothing.
        require(p.m_150109_().m_18947_(fuel) >= needed, "Carry " + needed + " cola bottles as launch fuel.");
        p.m_150109_().m_36022_(stack -> stack.m_150930_(fuel), needed, p.f_36095_.m_39730_());
        ItemStack bottles = new ItemStack(ModItems.EMPTY_COLA.get(), needed);
        // The empties go to the inventory, and if it does not take them they are passed to the
        // player's drop call instead.
        if (!p.m_150109_().m_36054_(bottles)) p.m_36176_(bottles, false);
        s.prefabData.m_128356_("LastBurst", now);
        e.burst(50);
        ShipsWorldData.get().markDirty();
    }

    public static void escort(ServerPlayer p, ShipData s) {
        member(p, s); unlocked(s); PrefabShipEntity e = near(p, s, 12);
        require(ShipsConfig.COMBAT_ENABLED.get(), "Ship combat is disabled.");
        // The helm must be empty because the escort crew sails the ship itself.
        require(e.anchored() && e.getCaptain() == null, "Anchor and leave the helm before calling an escort crew.");
        require(ShipSummons.summonedBy(p.m_20148_()) == null, "You already have an escort ship.");
        long now = System.currentTimeMillis();
        require(now - p.getPersistentData().m_128454_("CtShipEscort")
                >= ShipsConfig.SUMMON_COOLDOWN_SECONDS.get() * 1000L, "Your escort crew is still cooling down.");
        // Payment is the last check, so every earlier rejection is free.
        require(ShipWallet.debit(p, ShipsConfig.SUMMON_COST.get()), "Not enough Belly to hire the escort crew.");
        // The entity is snapshotted before the summon fields and state change, keeping the docked
        // record taken at this moment.
        PrefabShips.snapshot(e, s); s.summoned = true; s.summonOwner = p.m_20148_();
        s.state = ShipState.SAILING; e.setAnchored(false);
        ShipCombat.attach(e, s, p.m_20148_(), 600, true);
        // The cooldown is stored on the player, not the ship, so switching ships does not bypass
        // it.
        p.getPersistentData().m_128356_("CtShipEscort", now); ShipsWorldData.get().markDirty();
    }

    /**
     * Performs no permission checks of its own; callers such as anchor check first, and the second
     * snapshot captures the entity after combat is reattached without an owner.
     */
    public static void dismissEscort(PrefabShipEntity e, ShipData s) {
        PrefabShips.snapshot(e, s); s.summoned = false; s.summonOwner = null; s.summonedFromDock = false;
        e.setAnchored(true); s.state = ShipState.DOCKED;
        ShipCombat.attach(e, s, null, 600, true); PrefabShips.snapshot(e, s);
    }

    /**
     * All members are static, and the private constructor prevents instances.
     */
    private ShipyardService() {}
}
