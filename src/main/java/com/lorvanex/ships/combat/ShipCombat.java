package com.lorvanex.ships.combat;

import com.lorvanex.ships.LorvaNexShips;
import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.entity.CannonballEntity;
import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.prefab.PrefabShipEntity;
import com.lorvanex.ships.prefab.PrefabShips;
import com.lorvanex.ships.prefab.ShipDesign;
import com.lorvanex.ships.prefab.ShipyardService;
import com.lorvanex.ships.structure.ShipTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;
import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.api.abilities.components.ProjectileComponent;
import xyz.pixelatedw.mineminenomi.api.entities.NuProjectileEntity;
import xyz.pixelatedw.mineminenomi.init.ModAbilityComponents;
import xyz.pixelatedw.mineminenomi.items.AkumaNoMiItem;

/**
 * HP, hitboxes, cannons, ram, fruit attacks and escort AI of a ship entity
 * ({@link ShipEntity}).
 */
public final class ShipCombat {

    /** Hitbox entity UUID -> UUID of the ship entity it belongs to. */
    public static final Map<UUID, UUID> HITBOXES = new ConcurrentHashMap<>();

    public final UUID shipId;
    public final UUID ownerTeam;
    /** Player UUID for escort ships, null otherwise. */
    public final UUID escortOwner;
    public final String shipName;
    public final boolean damageable;
    public float hp;
    public final float maxHp;
    public int ramTicks;
    /**
     * New escorts wait 40 ticks before their first broadside and 60 before their first fruit
     * attack.
     */
    private int broadsideCd, ramCd, escortFireCd = 40, escortFruitCd = 60;
    private int retargetCd, stuckTicks, hudCd;
    private final int[] fruitCd = new int[2];
    /** Sinking animation for destroyed ships: -1 = nothing; >= 0 counts ticks
     * of the sinking. */
    private int sinking = -1;
    private UUID targetId;
    private final Set<UUID> rammed = new HashSet<>();

    /** Projectile attacks of the infused fruit; the first two are the pilot's
     * abilities V and B. */
    public final List<AbilityCore<?>> fruitAttacks = new ArrayList<>();
    /** Element id of the infused fruit: 1 fire, 2 ice, 3 thunder, 4 darkness. */
    public final byte element;
    /** Display name of the infused fruit, null without one. */
    public final String fruitName;

    /** Health-bar HUD broadcast to nearby players. */
    private final ServerBossEvent bar;
    /** UUIDs of the interaction hitboxes riding this ship. */
    private final List<UUID> hitboxes = new ArrayList<>();
    /** When set, this escort anchors: it holds its position instead of following
     * its captain. */
    private boolean holding;
    private Vec3 holdPos;
    /** Whether the captain rode the ship on the previous tick, for edge detection. */
    private boolean wasPiloted;
    /** A holding ship keeps its chunk loaded while nobody rides it; the force is
     * counted so two holding ships in one chunk don't unforce each other. */
    private ServerLevel forcedLevel;
    private long forcedChunk;
    /**
     * Key from key(): dimension id + "@" + packed chunk. The value is the number of ShipCombat
     * instances currently holding that chunk. It is static, so it is shared by every ship.
     */
    private static final java.util.Map<String, Integer> FORCED = new java.util.concurrent.ConcurrentHashMap<>();

    private ShipCombat(ShipData ship, UUID escortOwner, int hullBlocks, boolean damageable) {
        this.shipId = ship.id;
        this.ownerTeam = ship.ownerTeamId;
        this.escortOwner = escortOwner;
        this.shipName = ship.name;
        this.damageable = damageable;
        // Built hulls scale with block count up to HP_MAX. For example, with base 100 and 0.5 per
        // block, a 300-block hull has 250 HP before the cap.
        this.maxHp = ship.isPrefab()
                ? ShipyardService.maxHp(ship)
                : (float) Math.min(ShipsConfig.HP_MAX.get(),
                ShipsConfig.HP_BASE.get() + ShipsConfig.HP_PER_BLOCK.get() * hullBlocks);
        // Prefab hulls restore their saved hull HP.
        this.hp = (ship.isPrefab() && ship.prefabData.m_128441_("HullHp"))
                ? Math.max(0, Math.min(maxHp, ship.prefabData.m_128457_("HullHp"))) : maxHp;

        String fname = null;
        byte el = ELEM_NONE;
        if (ship.infusedFruit != null) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ship.infusedFruit));
            if (item instanceof AkumaNoMiItem fruit) {
                fname = item.m_41466_().getString();
                try {
                    for (AbilityCore<?> core : fruit.getAbilities()) {
                        // An ability instance is built only to test for a projectile component. A
                        // throw from any ability ends the scan, but the attacks found before it
                        // stay.
                        if (core.createAbility().hasComponent(ModAbilityComponents.PROJECTILE.get()))
                            fruitAttacks.add(core);
                    }
                } catch (Throwable t) {
                    LorvaNexShips.LOGGER.warn("[Ships] Couldn't read abilities of {}: {}", ship.infusedFruit, t.toString());
                }
                // The element is set for any AkumaNoMiItem, even when reading its abilities
                // failed.
                el = elementOf(ship.infusedFruit);
            }
        }
        this.fruitName = fname;
        this.element = el;

        this.bar = new ServerBossEvent(Component.m_237113_(ship.name),
                BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
    }

    /** Map a fruit id to its element via a name keyword: 1 fire, 2 ice,
     * 3 thunder, 4 darkness, 0 none. */
    static final byte ELEM_NONE = 0, ELEM_FIRE = 1, ELEM_ICE = 2, ELEM_THUNDER = 3, ELEM_DARKNESS = 4;

    /**
     * The first matching keyword wins, in the order fire, ice, thunder, darkness, tested against
     * the whole lower-cased id. fruitId must not be null.
     */
    static byte elementOf(String fruitId) {
        String n = fruitId.toLowerCase(Locale.ROOT);
        if (n.contains("mera") || n.contains("magu") || n.contains("atsu") || n.contains("hono")) return ELEM_FIRE;
        if (n.contains("hie") || n.contains("yuki") || n.contains("ice")) return ELEM_ICE;
        if (n.contains("goro") || n.contains("denki") || n.contains("rai")) return ELEM_THUNDER;
        if (n.contains("yami") || n.contains("kage") || n.contains("horo")) return ELEM_DARKNESS;
        return ELEM_NONE;
    }

    public static ShipCombat attach(ShipEntity entity, ShipData ship, UUID escortOwner,
                                    int hullBlocksHint, boolean damageable) {
        // Prefab ships get no combat while combat is disabled in the config.
        if (ship.isPrefab() && !ShipsConfig.COMBAT_ENABLED.get()) {
            // The old combat is torn down before it is dropped, so its hitboxes, bar and chunk
            // hold are released.
            if (entity.combat() != null) entity.combat().onRemoved(entity);
            entity.setCombat(null);
            return null;
        }
        int hullBlocks = hullBlocksHint;
        // If listing the template fails, the hint passed by the caller is used as the block count.
        try {
            hullBlocks = ShipTemplate.listBlocks(ship.structureNbt,
                    entity.m_9236_().m_9598_().m_255025_(Registries.f_256747_)).size();
        } catch (Exception ignored) {}
        // Any earlier combat is released before replacement, so two sets of hitboxes never ride
        // one ship.
        if (entity.combat() != null) entity.combat().onRemoved(entity);
        ShipCombat created = new ShipCombat(ship, escortOwner, hullBlocks, damageable);
        entity.setCombat(created);
        // Only non-prefab ships get interaction hitboxes.
        if (damageable && !ship.isPrefab()) created.spawnHitboxes(entity, ship);
        return created;
    }

    public boolean isEscort() { return escortOwner != null; }

    /** True while the ship is in its sinking animation and about to despawn. */
    public boolean isSinking() { return sinking >= 0; }

    /** Covers the hull footprint with {@link Interaction} boxes riding the ship.
     * Big hulls get larger tiles so there are never more than 48 boxes. */
    private void spawnHitboxes(ShipEntity entity, ShipData ship) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        double sx = entity.hullSizeX(), sz = entity.hullSizeZ();
        double below = entity.hullBelow();
        // Tiles grow by 1 until the grid has at most 48 boxes. For a 40×40 hull: tile 4 gives
        // 10×10 = 100, tile 5 gives 64, tile 6 gives 49, and tile 7 gives 6×6 = 36, so tile 7 is
        // used.
        double tile = 4.0, h = Math.max(1.0, below - 0.1);
        double lowestY = below >= 1.0 ? -below : -1.0;
        while (Math.ceil(sx / tile) * Math.ceil(sz / tile) > 48.0) tile++;
        // Map blueprint x,z to the local frame the riding slot uses, so a box
        // sits under the cells it was cut from.
        double x0 = -(ship.wheelRelativePos.m_123341_() + 0.5) + 0.5;
        double z0 = -(ship.wheelRelativePos.m_123343_() + 0.5) + 0.5;
        for (double dx = 0; dx < sx; dx += tile) for (double dz = 0; dz < sz; dz += tile) {
            // Boxes are square, so an edge tile takes the larger of its two leftover extents,
            // capped at tile. With sx = sz = 10 and tile 4: the tile at dx 8, dz 0 is 4 wide, and
            // the corner at dx 8, dz 8 is 2 wide.
            double t = Math.min(tile, Math.max(Math.min(sx - dx, tile), Math.min(sz - dz, tile)));
            Interaction box = new Interaction(EntityType.f_271243_, level);
            CompoundTag tag = box.m_20240_(new CompoundTag());
            tag.m_128350_("width", (float) t);
            tag.m_128350_("height", (float) h);
            tag.m_128379_("response", true);
            box.m_20258_(tag);
            Vec3 local = new Vec3(x0 + dx + Math.min(tile, sx - dx) / 2.0 - 0.5, lowestY, z0 + dz + Math.min(tile, sz - dz) / 2.0 - 0.5);
            box.m_6027_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            level.m_7967_(box);
            entity.mountPassengerAt(box, local);
            box.m_20049_("crafttaleships_mount");
            // Each box is recorded both in the shared map and in this ship's list; onRemoved
            // clears both.
            HITBOXES.put(box.m_20148_(), entity.m_20148_());
            hitboxes.add(box.m_20148_());
        }
    }

    // ---- hold / follow (escort anchoring) -------------------------------

    public boolean isHolding() { return holding; }

    public void hold(ShipEntity entity) {
        holding = true;
        holdPos = entity.m_20182_();
        targetId = null;
        // With no captain aboard, keep the anchored ship's chunk loaded.
        if (entity.getCaptain() == null) keepLoaded(entity);
    }

    public void follow(ShipEntity entity) {
        holding = false;
        holdPos = null;
        targetId = null;
        releaseLoaded();
    }

    private static String key(ServerLevel level, long chunk) {
        return level.m_46472_().m_135782_() + "@" + chunk;
    }

    private void keepLoaded(ShipEntity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        long chunk = entity.m_146902_().m_45588_();
        // keepLoaded runs every tick while holding, so re-entering for the chunk already held must
        // be a no-op, or the shared count would climb each tick.
        if (forcedLevel == level && forcedChunk == chunk) return;
        // Drop the previous chunk before taking the new one, so a drifting anchored ship leaves no
        // forced chunks behind.
        releaseLoaded();
        String k = key(level, chunk);
        forcedLevel = level;
        forcedChunk = chunk;
        // An entry already in FORCED means another ShipCombat forced this chunk, so join its count
        // instead of forcing again.
        if (FORCED.containsKey(k)) {
            FORCED.merge(k, 1, Integer::sum);
        } else if (level.m_8902_().contains(chunk)) {
            // Already forced by something else: leave it alone.
            forcedLevel = null;
            return;
        } else {
            FORCED.put(k, 1);
            level.m_8602_(entity.m_146902_().f_45578_, entity.m_146902_().f_45579_, true);
        }
        // Persist the hold so releaseLeftoverHolds can clear it if onRemoved never runs.
        ShipData d = ShipsWorldData.get().getShip(shipId);
        if (d != null) {
            d.holdChunkWorld = level.m_46472_().m_135782_().toString();
            d.holdChunk = chunk;
            ShipsWorldData.get().markDirty();
        }
    }

    private void releaseLoaded() {
        if (forcedLevel == null) return;
        String k = key(forcedLevel, forcedChunk);
        // Counted release. At 1 the entry is removed and the result is null, so the chunk is
        // unforced; above 1 the count only drops. For example, two ships share a chunk at count 2:
        // the first release leaves 1 and the chunk stays forced, and the second removes the entry
        // and unforces it.
        Integer left = FORCED.computeIfPresent(k, (mapKey, count) -> count <= 1 ? null : count - 1);
        if (left == null) {
            ChunkPos cp = new ChunkPos(forcedChunk);
            forcedLevel.m_8602_(cp.f_45578_, cp.f_45579_, false);
        }
        forcedLevel = null;
        ShipData d = ShipsWorldData.get().getShip(shipId);
        if (d != null && d.holdChunkWorld != null) {
            d.holdChunkWorld = null;
            d.holdChunk = 0;
            ShipsWorldData.get().markDirty();
        }
    }

    /** Unforces every hold chunk recorded on the ships and clears the records. */
    public static void releaseLeftoverHolds(MinecraftServer server) {
        // Works from the saved records. The counts of an earlier server in this process are
        // dropped too, so a ship holding here again forces its chunk anew.
        FORCED.clear();
        for (ShipData d : ShipsWorldData.get().getAllShips()) {
            if (d.holdChunkWorld == null) continue;
            // An unreadable or unknown dimension skips the unforce, but the record is still
            // cleared below.
            ResourceLocation rl = ResourceLocation.m_135820_(d.holdChunkWorld);
            ServerLevel level = rl == null ? null
                    : server.m_129880_(ResourceKey.m_135785_(
                    Registries.f_256858_, rl));
            if (level != null) {
                ChunkPos cp = new ChunkPos(d.holdChunk);
                level.m_8602_(cp.f_45578_, cp.f_45579_, false);
            }
            d.holdChunkWorld = null;
            d.holdChunk = 0;
            ShipsWorldData.get().markDirty();
        }
    }

    public void onRemoved(ShipEntity entity) {
        releaseLoaded();
        bar.m_7706_();
        // Snapshot of this ship's boxes, so the rider filter is independent of the shared map
        // cleared just above.
        Set<UUID> mine = new HashSet<>(hitboxes);
        for (UUID id : hitboxes) HITBOXES.remove(id);
        // The passenger list is copied because discarding a rider changes it during the loop.
        for (Entity passenger : new ArrayList<>(entity.m_20197_())) {
            if (mine.contains(passenger.m_20148_())) passenger.m_146870_();
        }
        // Second pass: hitboxes no longer riding the ship may still be in the level.
        if (entity.m_9236_() instanceof ServerLevel level) {
            for (UUID id : hitboxes) {
                Entity hitbox = level.m_8791_(id);
                if (hitbox != null && !hitbox.m_213877_()) hitbox.m_146870_();
            }
        }
        hitboxes.clear();
    }

    /** @return true if combat handled movement (so ShipEntity.tick must not). */
    public boolean tick(ShipEntity entity) {
        ServerLevel level = (ServerLevel) entity.m_9236_();
        if (broadsideCd > 0) broadsideCd--;
        if (ramCd > 0) ramCd--;
        if (fruitCd[0] > 0) fruitCd[0]--;
        if (fruitCd[1] > 0) fruitCd[1]--;
        if (escortFireCd > 0) escortFireCd--;
        if (escortFruitCd > 0) escortFruitCd--;

        if (entity.f_19797_ % 20 == 0) updateBar(entity, level);

        if (damageable && sinking < 0) scanProjectiles(entity, level);
        if (sinking >= 0) {
            sinkTick(entity, level);
            return true; // the sinking ship no longer steers or fights
        }

        if (ramTicks > 0) {
            ramTicks--;
            ramTick(entity, level);
        }

        // Pilot HUD with cooldowns, updated every 10 ticks.
        Player captain = entity.getCaptain();
        // hudCd counts down only while a player pilots. pilotAbility sets it to 0, so the next
        // tick refreshes.
        if (captain instanceof ServerPlayer sp && --hudCd <= 0) {
            hudCd = 10;
            sp.m_5661_(Component.m_237113_(hud()), true);
        }

        // Escorts: drop the chunk hold while piloted, restore it when the captain leaves.
        if (isEscort() && captain != null && !wasPiloted) { wasPiloted = true; if (holding) releaseLoaded(); }
        // The captain just left an anchored escort; hold() re-forces the chunk, because the
        // captain is now null.
        if (isEscort() && captain == null && wasPiloted) { wasPiloted = false; if (holding) hold(entity); }
        // An unpiloted escort runs its own AI and takes over movement from ShipEntity.
        if (isEscort() && captain == null) { escortTick(entity, level); return true; }
        return false;
    }

    private String hud() {
        StringBuilder sb = new StringBuilder();
        // HP is rounded up, so 0.3 left still shows 1 rather than 0.
        sb.append("§c❤ ").append((int) Math.ceil(hp)).append('/').append((int) maxHp).append("  ");
        sb.append(cd("R", "Broadside", broadsideCd)).append("  ");
        sb.append(cd("G", "Ram", ramCd));
        for (int i = 0; i < Math.min(2, fruitAttacks.size()); i++) {
            sb.append("  ").append(cd(i == 0 ? "V" : "B",
                    fruitAttacks.get(i).getLocalizedName().getString(), fruitCd[i]));
        }
        return sb.toString();
    }

    private static String cd(String key, String name, int ticks) {
        // Seconds are rounded up: 21 ticks show 2s and 20 ticks show 1s.
        return (ticks <= 0 ? "§a" : "§7") + "[" + key + "] " + name
                + (ticks <= 0 ? "" : " " + ((ticks + 19) / 20) + "s");
    }

    private void updateBar(ShipEntity entity, ServerLevel level) {
        bar.m_142711_(Math.max(0f, Math.min(1f, hp / maxHp)));
        bar.m_6456_(Component.m_237113_(shipName
                + (fruitName != null ? " • " + fruitName : "")));
        Set<ServerPlayer> want = new HashSet<>();
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_20280_(entity) < 64 * 64) want.add(p);
        }
        // The member list is copied because players are removed inside the loop. The list is
        // diffed so viewers already shown the bar are not re-added.
        for (ServerPlayer p : List.copyOf(bar.m_8324_())) {
            if (!want.contains(p)) bar.m_6539_(p);
        }
        for (ServerPlayer p : want) {
            if (!bar.m_8324_().contains(p)) bar.m_6543_(p);
        }
    }

    public void damage(ShipEntity entity, float amount, Entity attacker) {
        if (!damageable) return;
        if (sinking >= 0) return; // already going down
        // Rejects NaN, infinity, zero and negative amounts.
        if (!Float.isFinite(amount) || amount <= 0) return;
        // Only Player attackers are checked here; null and non-player attackers always deal
        // damage.
        if (attacker instanceof Player p && !Hostility.canAttackShip(p, entity)) return;
        hp -= amount;
        // Prefab hulls record the time of the fight and snapshot their state.
        if (entity instanceof PrefabShipEntity prefab) {
            ShipData ship = ShipsWorldData.get().getShip(shipId);
            if (ship != null) {
                ship.prefabData.m_128356_("LastCombat", System.currentTimeMillis());
                PrefabShips.snapshot(prefab, ship);
            }
        }
        // Small feedback so shooting a ship never looks like hitting a ghost.
        if (entity.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123797_, entity.m_20185_(), entity.m_20186_(),
                    entity.m_20189_(), 8, 2.0, 1.0, 2.0, 0.2);
            if (attacker != null) level.m_6263_(null, attacker.m_20185_(), attacker.m_20186_(),
                    attacker.m_20189_(), SoundEvents.f_12599_, SoundSource.NEUTRAL, 0.7f, 1.0f);
        }
        if (attacker instanceof LivingEntity living) {
            if (escortOwner != null) Hostility.recordFight(escortOwner, living.m_20148_());
            // The captain and the ship both remember who attacked.
            Player cap = entity.getCaptain();
            if (cap != null) Hostility.recordFight(cap.m_20148_(), living.m_20148_());
            // The first attacker becomes the target only when there is none; an existing target is
            // kept.
            if (targetId == null) targetId = living.m_20148_();
        }
        // The bar is updated at once instead of waiting for the 20-tick refresh.
        bar.m_142711_(Math.max(0f, hp / maxHp));
        // Setting sinking to 0 starts the animation. From here on damage() returns early, so a
        // ship is announced as sunk only once.
        if (hp <= 0) {
            hp = 0;
            sinking = 0;
            // Announce the sinking to everyone.
            if (entity.m_9236_() instanceof ServerLevel level) {
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        SoundEvents.f_11913_, SoundSource.NEUTRAL, 3.0f, 0.6f);
                level.m_7654_().m_6846_().m_240416_(Component.m_237113_(
                        "§6[Ships] §c" + shipName + " is going down"
                                + (attacker != null ? " -- sunk by " + attacker.m_7755_().getString() : "") + "!"), false);
            }
        }
    }

    /** Projectiles that already hit this ship, so each one counts once. */
    private final Set<UUID> struck = new java.util.HashSet<>();

    /** Projectiles (other than cannonballs) that reach the hull deal damage.
     * One AABB query per tick around the hull. */
    private void scanProjectiles(ShipEntity entity, ServerLevel level) {
        AABB hull = entity.m_20191_();
        for (Projectile proj : level.m_45976_(Projectile.class, hull.m_82400_(6.0))) {
            // Cannonballs never count here, and each projectile UUID counts at most once.
            if (proj instanceof CannonballEntity || struck.contains(proj.m_20148_())) continue;
            Entity owner = proj.m_19749_();
            // Skips shots whose owner rides this ship.
            if (owner != null && owner.m_20201_() == entity) continue; // own broadside
            // Players who may not attack this ship don't damage it.
            if (owner instanceof Player p && !Hostility.canAttackShip(p, entity)) continue;
            // Prefab hulls must also be hit by their own geometry; every hull
            // needs the projectile inside its box or crossing it this tick.
            Vec3 from = proj.m_20182_(), to = from.m_82549_(proj.m_20184_());
            // For prefabs, a non-finite hitDistance means the shot misses the model, even inside
            // the box.
            if (entity instanceof PrefabShipEntity prefab && !Double.isFinite(prefab.hitDistance(from, to))) continue;
            // The segment runs from the current position to one tick of travel ahead, so fast
            // shots that would pass through between ticks still hit.
            if (!hull.m_82390_(from) && hull.m_82371_(from, to).isEmpty()) continue;
            struck.add(proj.m_20148_());
            float dmg;
            // Mod projectiles deal at least 2, arrows at least 1, and anything else a flat 5.
            if (proj instanceof NuProjectileEntity shot) dmg = Math.max(2.0f, shot.getDamage());
            else if (proj instanceof AbstractArrow arrow) dmg = (float) Math.max(1, arrow.m_36789_()
                    * arrow.m_20184_().m_82553_());
            else dmg = 5.0f;
            damage(entity, dmg, owner);
            level.m_8767_(ParticleTypes.f_123797_, from.f_82479_, from.f_82480_, from.f_82481_,
                    10, 0.3, 0.3, 0.3, 0.2);
            // The projectile is removed after it hits, so it cannot also strike something behind
            // the hull.
            proj.m_146870_();
        }
        // The whole set is cleared once it passes 200 entries.
        if (struck.size() > 200) struck.clear(); // bounded memory
    }

    /** Vertical sinking: the hull slides straight down with debris particles and
     * sounds; after 70 ticks the ship is sunk. */
    private void sinkTick(ShipEntity entity, ServerLevel level) {
        sinking++;
        // At 0.06 per tick over 70 ticks the hull drops 4.2 blocks before it is sunk.
        entity.m_6034_(entity.m_20185_(), entity.m_20186_() - 0.06, entity.m_20189_()); // pure vertical
        AABB box = entity.m_20191_();
        // Debris every 4 ticks and a creak every 12.
        if (sinking % 4 == 0) {
            double x = box.f_82288_ + level.f_46441_.m_188500_() * box.m_82362_();
            double z = box.f_82290_ + level.f_46441_.m_188500_() * box.m_82385_();
            double y = box.f_82289_ + level.f_46441_.m_188500_() * box.m_82376_();
            level.m_8767_(ParticleTypes.f_123813_, x, y, z, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123755_, x, y, z, 10, 1.0, 1.0, 1.0, 0.02);
            level.m_8767_(ParticleTypes.f_123744_, x, y, z, 6, 0.6, 0.6, 0.6, 0.02);
            if (sinking % 12 == 0) level.m_6263_(null, x, y, z, SoundEvents.f_11913_,
                    SoundSource.NEUTRAL, 1.5f, 0.8f + level.f_46441_.m_188501_() * 0.4f);
        }
        if (sinking >= 70) ShipSummons.sink(level.m_7654_(), entity, this);
    }

    // ---- movement vectors (yaw 0 = +Z, 90 = -X) ---------------------------

    /** Unit vector of the ship's heading. */
    public static Vec3 forward(ShipEntity entity) {
        // Yaw 0 gives (0,0,1); yaw 90 gives (-1,0,0).
        double r = Math.toRadians(entity.m_146908_());
        return new Vec3(-Math.sin(r), 0, Math.cos(r));
    }

    public static Vec3 starboard(ShipEntity entity) {
        Vec3 fwd = forward(entity);
        // Rotates forward a quarter turn: at yaw 0, forward +Z gives starboard -X.
        return new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
    }

    /** Center of the hull, half a block below the entity's position. */
    public static Vec3 hullCenter(ShipEntity entity) {
        Vec3 off = new Vec3(entity.hullCenterOffX(), 0, entity.hullCenterOffZ())
                .m_82524_((float) -Math.toRadians(entity.m_146908_()));
        // The offset is turned with the yaw, so hull centers that are off the wheel follow the
        // heading.
        return new Vec3(entity.m_20185_() + off.f_82479_, entity.m_20186_() - 0.5, entity.m_20189_() + off.f_82481_);
    }

    /** The acting player: the captain, or else the escort owner. */
    public Player shooter(ShipEntity entity) {
        Player cap = entity.getCaptain();
        if (cap != null) return cap;
        if (escortOwner != null && entity.m_20194_() != null) {
            return ShipSummons.player(entity.m_20194_(), escortOwner);
        }
        return null;
    }

    // ---- cannons & abilities --------------------------------------------

    /** Fires cannonballs from both sides of the hull.
     * @param preferred target to shoot at if it lies on a side, may be null.
     * @return number of balls fired. */
    public int broadside(ShipEntity entity, LivingEntity preferred, boolean bothSides) {
        ServerLevel level = (ServerLevel) entity.m_9236_();
        Player shooter = shooter(entity);
        // Without a captain or an online escort owner nothing fires, because every cannonball
        // needs a player owner.
        if (shooter == null) return 0;

        if (entity instanceof PrefabShipEntity prefabShip) {
            return modelBroadside(prefabShip, shooter, preferred, bothSides);
        }

        Vec3 center = hullCenter(entity);
        Vec3 fwd = forward(entity), star = starboard(entity);
        double halfLen = entity.hullSizeZ() / 2.0;
        double halfWid = entity.hullSizeX() / 2.0;
        // One gun every ~4 blocks of side, per side (capped).
        int perSide = Math.max(1, Math.min(ShipsConfig.MAX_CANNONS_PER_SIDE.get(),
                (int) Math.round(entity.hullSizeZ() / 4.0)));
        if (entity instanceof PrefabShipEntity prefab) {
            // Half the design's guns per side (capped).
            perSide = Math.min(ShipsConfig.MAX_CANNONS_PER_SIDE.get(),
                    Math.max(1, prefab.design().guns / 2));
        }
        int fired = 0;
        float dmg = ShipsConfig.CANNON_DAMAGE.get().floatValue();
        if (entity instanceof PrefabShipEntity prefab) {
            ShipData data = ShipsWorldData.get().getShip(prefab.shipId());
            // Each Artillery level adds 10%; level 3 gives ×1.3.
            if (data != null) dmg *= 1f + 0.1f * data.prefabData.m_128451_("Artillery");
        }

        for (int side : new int[]{+1, -1}) {
            Vec3 dir = star.m_82490_(side);
            // The preferred target takes priority on its side; otherwise the
            // nearest enemy on this side.
            LivingEntity target = (preferred != null
                    && preferred.m_20182_().m_82546_(center).m_82526_(dir) > 0) ? preferred : null;
            // The preferred target counts for a side only when it lies past the hull center on
            // that side.
            if (target == null) target = nearestOnSide(entity, shooter, center, dir);
            // Single-side mode skips any side without a target.
            if (!bothSides && target == null) continue;

            // Guns sit at evenly spaced slot midpoints. With halfLen 10 and 4 per side the spacing
            // is 5, so t is -7.5, -2.5, 2.5 and 7.5. Muzzles are 0.8 beyond the side.
            for (int i = 0; i < perSide; i++) {
                double t = -halfLen + (i + 0.5) * (2 * halfLen / perSide);
                Vec3 muzzle = center.m_82549_(fwd.m_82490_(t))
                        .m_82549_(dir.m_82490_(halfWid + 0.8));
                Vec3 shotDir;
                if (target != null) {
                    double dist = muzzle.m_82554_(target.m_20182_());
                    // Leads the target by its velocity times dist/2.2. At 22 blocks that is 10
                    // ticks of its motion, aimed at half its height.
                    Vec3 aim = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0)
                            .m_82549_(target.m_20184_().m_82490_(dist / 2.2));
                    shotDir = aim.m_82546_(muzzle).m_82541_();
                } else {
                    // With no target, the gun shoots straight out the side, tipped up slightly.
                    shotDir = dir.m_82520_(0, 0.05, 0).m_82541_();
                }
                CannonballEntity.fire(level, entity, shooter,
                        muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                        shotDir.f_82479_, shotDir.f_82480_, shotDir.f_82481_,
                        dmg, this.element);
                level.m_8767_(ParticleTypes.f_123796_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                        4, 0.2, 0.2, 0.2, 0.05);
                level.m_8767_(ParticleTypes.f_123747_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                        1, 0, 0, 0, 0);
                fired++;
            }
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_11913_, SoundSource.NEUTRAL, 2.0f, 1.4f);
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_11928_, SoundSource.NEUTRAL, 2.0f, 0.6f);
        }
        return fired;
    }

    /** Broadside for prefab ships: every GUN station of the design fires from
     * its own muzzle, up to the per-side cap. */
    private int modelBroadside(PrefabShipEntity entity, Player shooter, LivingEntity preferred,
                               boolean bothSides) {
        ServerLevel level = (ServerLevel) entity.m_9236_();
        ShipData data = ShipsWorldData.get().getShip(entity.shipId());
        float damage = ShipsConfig.CANNON_DAMAGE.get().floatValue() * (1f + 0.1f *
                (data == null ? 0 : data.prefabData.m_128451_("Artillery")));
        int fired = 0;
        int[] perSide = new int[4]; // 0 +X, 1 +Z, 2 -X, 3 -Z

        for (ShipDesign.Station station : entity.design().stations) {
            if (!station.type().equals("GUN")) continue;
            Vec3 local = station.box().m_82399_();
            // Designs with "#" in their id store the side in the station index;
            // others take it from the station's x.
            int side = entity.design().id.contains("#") ? station.index()
                    : (local.f_82479_ < 0 ? 2 : 0);
            // The cap counts only guns that actually fired; skipped stations don't use a slot.
            if (side < 0 || side > 3 || perSide[side] >= ShipsConfig.MAX_CANNONS_PER_SIDE.get()) continue;
            // Turns local +X by side×90 degrees to the face named in perSide, for example side 1
            // to +Z, then by the ship's yaw into the world.
            Vec3 localDirection = new Vec3(1, 0, 0).m_82524_((float) -Math.toRadians(side * 90));
            Vec3 direction = localDirection.m_82524_((float) -Math.toRadians(entity.m_146908_()));
            // The muzzle sits 0.65 above the station box floor and 1.65 out along the gun's
            // direction.
            Vec3 muzzle = entity.toWorld(new Vec3(local.f_82479_, station.box().f_82289_ + 0.65,
                    local.f_82481_).m_82549_(localDirection.m_82490_(1.65)));
            // Each gun checks the target against its own muzzle and direction.
            LivingEntity target = preferred;
            // The preferred target is dropped for this gun if it may not be engaged, if it lies no
            // more than 1 block out along this gun's direction, or if it is beyond cannon range.
            if (target != null && (!Hostility.shouldEngage(shooter, target)
                    || target.m_20182_().m_82546_(muzzle).m_82526_(direction) <= 1.0
                    || target.m_20182_().m_82557_(muzzle) > Math.pow(ShipsConfig.CANNON_RANGE.get(), 2))) {
                target = null;
            }
            if (target == null) target = nearestOnSide(entity, shooter, muzzle, direction);
            if (!bothSides && target == null) continue;
            Vec3 shotDir = target == null
                    ? direction.m_82520_(0, 0.05, 0).m_82541_()
                    : target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0)
                    .m_82549_(target.m_20184_().m_82490_(muzzle.m_82554_(target.m_20182_()) / 2.2))
                    .m_82546_(muzzle).m_82541_();
            CannonballEntity.fire(level, entity, shooter, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                    shotDir.f_82479_, shotDir.f_82480_, shotDir.f_82481_, damage, this.element);
            level.m_8767_(ParticleTypes.f_123796_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                    4, 0.2, 0.2, 0.2, 0.05);
            level.m_8767_(ParticleTypes.f_123747_, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_,
                    1, 0, 0, 0, 0);
            perSide[side]++;
            fired++;
        }
        // One sound for the whole volley rather than one per gun.
        if (fired > 0) level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_11913_, SoundSource.NEUTRAL, 2.0f, 1.4f);
        return fired;
    }

    /** Closest enemy within range that lies on the given beam direction. */
    private LivingEntity nearestOnSide(ShipEntity entity, Player shooter, Vec3 center, Vec3 dir) {
        double range = ShipsConfig.CANNON_RANGE.get();
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;
        for (LivingEntity living : entity.m_9236_().m_45976_(LivingEntity.class,
                new AABB(center, center).m_82400_(range))) {
            if (living.m_20201_() == entity) continue;
            if (!Hostility.shouldEngage(shooter, living)) continue;
            Vec3 d = living.m_20182_().m_82546_(center);
            // The target must be more than 1 block out along the beam direction, so things level
            // with the hull are ignored.
            if (d.m_82526_(dir) <= 1.0) continue; // not far enough out on this side
            double dist = d.m_82556_();
            // The box query is a cube, and this check trims it to a sphere. With range 30 the
            // bound is 900.
            if (dist < bestD && dist <= range * range) {
                bestD = dist;
                best = living;
            }
        }
        return best;
    }

    /** Fires one of the infused fruit's projectile attacks from outside the
     * hull toward aimPoint, with the shooter as its owner. */
    public boolean fireFruit(ShipEntity entity, int slot, Vec3 aimPoint) {
        if (slot >= fruitAttacks.size()) return false;
        Player shooter = shooter(entity);
        if (shooter == null) return false;
        ServerLevel level = (ServerLevel) entity.m_9236_();
        Vec3 center = hullCenter(entity).m_82520_(0, 1.5, 0);
        Vec3 dir = aimPoint.m_82546_(center).m_82541_();
        // Spawn distance is half the hull diagonal plus 2. A 10×30 hull gives √1000/2 + 2 ≈ 17.8.
        double radius = Math.sqrt(entity.hullSizeX() * entity.hullSizeX()
                + entity.hullSizeZ() * entity.hullSizeZ()) / 2.0 + 2.0;
        Vec3 spawn = center.m_82549_(dir.m_82490_(radius)); // outside the hull

        try {
            IAbility ability = fruitAttacks.get(slot).createAbility();
            ProjectileComponent component = ability.getComponent(ModAbilityComponents.PROJECTILE.get()).orElse(null);
            if (component == null) return false;
            NuProjectileEntity proj = component.getNewProjectile(shooter);
            if (proj == null) return false;
            proj.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 0, 0);
            proj.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 2.0f, 0.5f);
            level.m_7967_(proj);
            level.m_8767_(ParticleTypes.f_123771_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_,
                    20, 0.5, 0.5, 0.5, 0.1);
            return true;
        } catch (Throwable t) {
            LorvaNexShips.LOGGER.warn("[Ships] Fruit attack {} failed from {}: {}",
                    fruitAttacks.get(slot).getRegistryKey(), shipName, t.toString());
            return false;
        }
    }

    // ---- ram --------------------------------------------------------------

    private void ramTick(ShipEntity entity, ServerLevel level) {
        Vec3 fwd = forward(entity);
        Vec3 bow = hullCenter(entity).m_82549_(fwd.m_82490_(entity.hullSizeZ() / 2.0));
        level.m_8767_(ParticleTypes.f_123796_, bow.f_82479_, bow.f_82480_, bow.f_82481_,
                6, 0.8, 0.4, 0.8, 0.05);
        Player shooter = shooter(entity);
        AABB box = entity.m_20191_().m_82400_(1.0);
        for (LivingEntity living : level.m_45976_(LivingEntity.class, box)) {
            // Each entity or ship is hit once per ram; rammed is cleared when a ram starts.
            if (living.m_20201_() == entity || rammed.contains(living.m_20148_())) continue;
            // With no shooter, everything the bow touches is hit.
            if (shooter == null || Hostility.isEnemyOf(shooter, living)) {
                rammed.add(living.m_20148_());
                living.m_6469_(level.m_269111_().m_269333_(shooter),
                        ShipsConfig.RAM_DAMAGE.get().floatValue());
                living.m_5997_(fwd.f_82479_ * 2.0, 0.6, fwd.f_82481_ * 2.0);
            }
        }
        for (ShipEntity other : level.m_45976_(ShipEntity.class, box)) {
            if (other == entity || other.combat() == null || rammed.contains(other.m_20148_())) continue;
            if (shooter == null || Hostility.canAttackShip(shooter, other)) {
                rammed.add(other.m_20148_());
                // The rammed ship takes 3× RAM_DAMAGE and the rammer takes 1×.
                other.combat().damage(other, ShipsConfig.RAM_DAMAGE.get().floatValue() * 3, shooter);
                damage(entity, ShipsConfig.RAM_DAMAGE.get().floatValue(), null);
                level.m_6263_(null, bow.f_82479_, bow.f_82480_, bow.f_82481_,
                        SoundEvents.f_11668_, SoundSource.NEUTRAL, 2.0f, 0.5f);
                // This ends the ram after this tick, but other ships already in the box are still
                // hit in the same loop.
                ramTicks = 0;
            }
        }
    }

    // ---- pilot abilities (key bindings) ------------------------------------

    /** Slot 0..3 = R, G, V, B. */
    public void pilotAbility(ShipEntity entity, ServerPlayer p, int slot) {
        if (sinking >= 0) return; // no guns while going down
        switch (slot) {
            case 0 -> { // broadside, both sides
                if (broadsideCd > 0) return;
                broadsideCd = ShipsConfig.BROADSIDE_COOLDOWN_TICKS.get();
                broadside(entity, null, true);
            }
            case 1 -> { // ram
                if (ramCd > 0) return;
                ramCd = ShipsConfig.RAM_COOLDOWN_TICKS.get();
                // Ram window of 25 ticks.
                ramTicks = 25;
                rammed.clear();
                entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        SoundEvents.f_11880_, SoundSource.NEUTRAL, 1.0f, 1.6f);
            }
            case 2, 3 -> { // fruit attack, aimed along the pilot's look direction
                int idx = slot - 2;
                if (idx >= fruitAttacks.size()) {
                    p.m_5661_(Component.m_237113_("§7No fruit attack here. Infuse a fruit: /ctship infuse <ship> while holding it."), true);
                    return;
                }
                if (fruitCd[idx] > 0) return;
                // Aim point 40 blocks along the pilot's view.
                Vec3 aim = p.m_146892_().m_82549_(p.m_20154_().m_82490_(40));
                // The cooldown starts only when a projectile was actually spawned.
                if (fireFruit(entity, idx, aim)) fruitCd[idx] = ShipsConfig.FRUIT_COOLDOWN_TICKS.get();
            }
        }
        // hudCd is 0 here, so the HUD refreshes on the next tick; early returns above skip this.
        hudCd = 0; // refresh HUD immediately
    }

    // ---- escort AI ----------------------------------------------------------

    private void escortTick(ShipEntity entity, ServerLevel level) {
        ServerPlayer owner = ShipSummons.player(level.m_7654_(), escortOwner);
        if (owner == null) {
            // An escort whose owner is not online is dismissed.
            ShipSummons.dismissEntity(level.m_7654_(), entity, "its captain left");
            return;
        }

        // A holding ship whose captain went too far (or to another level) goes
        // back to following; a following ship out of leash range teleports to
        // its captain.
        if (holding && (owner.m_9236_() != entity.m_9236_()
                || owner.m_20270_(entity) > ShipsConfig.HOLD_MAX_DISTANCE.get())) {
            follow(entity);
            owner.m_213846_(Component.m_237113_("§6[Ships] §e'" + shipName + "' weighs anchor and rejoins you (you went too far)."));
        }
        // A ship released from holding just above can be teleported in the same tick if it is
        // beyond the leash.
        if (!holding && (owner.m_9236_() != entity.m_9236_()
                || owner.m_20270_(entity) > ShipsConfig.ESCORT_LEASH.get())) {
            ShipSummons.teleportNear(entity, owner);
            return;
        }

        // Anchored escorts guard their own spot; following ones guard the captain.
        Entity guard = holding ? entity : owner;
        LivingEntity target = currentTarget(level, owner, guard);
        // A valid current target is kept; a new one is searched for only every 10 ticks when there
        // is none.
        if (--retargetCd <= 0) {
            retargetCd = 10;
            if (target == null) target = pickTarget(entity, owner, guard);
            targetId = target == null ? null : target.m_20148_();
        }

        // Desired hull center for this tick.
        Vec3 center = hullCenter(entity);
        Vec3 desired;
        float desiredYaw;
        if (holding) {
            // Station keeping over the anchor point; the yaw turns a side
            // toward the target.
            Vec3 off = center.m_82546_(entity.m_20182_());
            // holdPos is the entity position, so the hull-center offset is added back; the height
            // comes from holdPos.
            desired = holdPos.m_82520_(off.f_82479_, 0, off.f_82481_);
            desiredYaw = entity.m_146908_();
            if (target != null) {
                Vec3 unit = new Vec3(center.f_82479_ - target.m_20185_(), 0, center.f_82481_ - target.m_20189_());
                if (unit.m_82556_() > 0.01) {
                    unit = unit.m_82541_();
                    float yaw = (float) Math.toDegrees(Math.atan2(-unit.f_82481_, -unit.f_82479_));
                    float oppositeYaw = yaw + 180f;
                    // Either broadside may face the target; the heading that needs less turning is
                    // chosen.
                    desiredYaw = Math.abs(wrap(yaw - entity.m_146908_())) < Math.abs(wrap(oppositeYaw - entity.m_146908_())) ? yaw : oppositeYaw;
                }
            }
        } else if (target != null) {
            // Sit broadside to the target at a standoff distance.
            Vec3 unit = new Vec3(center.f_82479_ - target.m_20185_(), 0, center.f_82481_ - target.m_20189_());
            if (unit.m_82556_() < 0.01) unit = new Vec3(1, 0, 0);
            unit = unit.m_82541_();
            // Standoff is at least 12; a 30-long hull gives 30×0.6 + 8 = 26.
            double standoff = Math.max(12, Math.max(entity.hullSizeX(), entity.hullSizeZ()) * 0.6 + 8);
            // The ship hovers 7 above the target.
            desired = target.m_20182_().m_82549_(unit.m_82490_(standoff)).m_82520_(0, 7, 0);
            float yaw = (float) Math.toDegrees(Math.atan2(-unit.f_82481_, -unit.f_82479_)) - 90f;
            yaw += 90f;                        // star -> fwd
            float oppositeYaw = yaw + 180f;
            desiredYaw = Math.abs(wrap(yaw - entity.m_146908_())) < Math.abs(wrap(oppositeYaw - entity.m_146908_())) ? yaw : oppositeYaw;
        } else {
            // Following: stay behind the captain, a little above.
            Vec3 look = owner.m_20154_();
            Vec3 back = new Vec3(-look.f_82479_, 0, -look.f_82481_);
            if (back.m_82556_() < 0.01) back = new Vec3(0, 0, 1);
            back = back.m_82541_();
            // Half a hull length plus 10 behind the captain's view, and 8 up.
            desired = owner.m_20182_().m_82549_(back.m_82490_(10 + entity.hullSizeZ() / 2.0)).m_82520_(0, 8, 0);
            desiredYaw = owner.m_146908_();
        }

        Vec3 delta = desired.m_82492_(center.f_82479_, entity.m_20186_(), center.f_82481_);
        double dist = delta.m_82553_();
        double max = ShipsConfig.ESCORT_SPEED.get() * (dist > 24 ? 2.0 : 1.0); // catch-up burst
        // Speed is 12% of the remaining distance, capped at ESCORT_SPEED, or at twice that beyond
        // 24 blocks. At 10 blocks that is 1.2 before the cap. Below 0.05 the ship stops.
        Vec3 vel = dist < 0.05 ? Vec3.f_82478_ : delta.m_82541_().m_82490_(Math.min(max, dist * 0.12));
        // After more than 20 stuck ticks, 0.4 upward is added each tick.
        if (stuckTicks > 20) vel = vel.m_82520_(0, 0.4, 0); // hop over obstacles
        entity.m_6478_(MoverType.SELF, vel);

        // Stuck for long: a following ship teleports to its captain; an
        // anchored one stays.
        if ((entity.f_19862_ || entity.f_19863_) && dist > 2) stuckTicks++;
        else stuckTicks = Math.max(0, stuckTicks - 1);
        // The counter climbs while either flag is set and the ship is more than 2 blocks off, and
        // decays by 1 otherwise. Past 120 a following ship jumps to its captain; a holding one
        // only resets the counter.
        if (stuckTicks > 120) {
            if (!holding) ShipSummons.teleportNear(entity, owner);
            stuckTicks = 0;
        }
        if (holding) keepLoaded(entity); // move the forced chunk along with the ship

        // Turn toward desired yaw, at most 3 degrees per tick.
        float dy = wrap(desiredYaw - entity.m_146908_());
        // Turning is capped at 3 degrees per tick; dy is already in [-180, 180).
        entity.m_146922_(entity.m_146908_() + Math.max(-3f, Math.min(3f, dy)));
        entity.m_5616_(entity.m_146908_());

        // Combat: fire when the target is in range, on our own schedule.
        if (target != null) {
            double range = ShipsConfig.CANNON_RANGE.get();
            if (escortFireCd <= 0 && target.m_20270_(entity) <= range) {
                escortFireCd = ShipsConfig.ESCORT_FIRE_TICKS.get();
                broadside(entity, target, false);
            }
            if (!fruitAttacks.isEmpty() && escortFruitCd <= 0 && target.m_20270_(entity) <= range) {
                escortFruitCd = ShipsConfig.FRUIT_COOLDOWN_TICKS.get();
                // A random infused attack is fired at the target's mid-height.
                fireFruit(entity, level.f_46441_.m_188503_(fruitAttacks.size()),
                        target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0));
            }
        }
    }

    private LivingEntity currentTarget(ServerLevel level, ServerPlayer owner, Entity guard) {
        if (targetId == null) return null;
        Entity found = level.m_8791_(targetId);
        // A target is kept only while it is alive, within 1.5× cannon range of the guard, and
        // still an enemy of the owner.
        if (found instanceof LivingEntity living && living.m_6084_()
                && living.m_20270_(guard) <= ShipsConfig.CANNON_RANGE.get() * 1.5
                && Hostility.isEnemyOf(owner, living)) return living;
        targetId = null;
        return null;
    }

    /** Nearest enemy around the guard, with players preferred. */
    private LivingEntity pickTarget(ShipEntity entity, ServerPlayer owner, Entity guard) {
        double range = ShipsConfig.CANNON_RANGE.get();
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (LivingEntity living : entity.m_9236_().m_45976_(LivingEntity.class,
                guard.m_20191_().m_82400_(range))) {
            if (living.m_20201_() == entity) continue;
            if (!Hostility.shouldEngage(owner, living)) continue;
            // Players score a quarter of their squared distance, so a player 20 away ties with a
            // mob 10 away. On ties the earlier entity wins.
            double score = living.m_20280_(guard) * (living instanceof Player ? 0.25 : 1.0);
            if (score < bestScore) { bestScore = score; best = living; }
        }
        return best;
    }

    /**
     * Result in [-180, 180): 270 gives -90, and -190 gives 170, because Java's % keeps the sign.
     */
    private static float wrap(float deg) {
        deg %= 360f;
        if (deg >= 180f) deg -= 360f;
        if (deg < -180f) deg += 360f;
        return deg;
    }
}
