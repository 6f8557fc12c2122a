package com.lorvanex.ships.prefab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.util.FakePlayer;

public final class DeckPhysics {
    private DeckPhysics() {}

    /**
     * Weak keys let an unloaded level be collected. WeakHashMap itself is not thread-safe, hence
     * the synchronized wrapper; each inner map is concurrent.
     */
    private static final Map<Level, Map<UUID, PrefabShipEntity>> LOADED =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Registers a ship in its level's index of loaded ships. */
    public static void joined(PrefabShipEntity ship) {
        LOADED.computeIfAbsent(ship.m_9236_(), ignored -> new ConcurrentHashMap<>())
                .put(ship.m_20148_(), ship);
    }

    public static void left(PrefabShipEntity ship) {
        Map<UUID, PrefabShipEntity> ships = LOADED.get(ship.m_9236_());
        if (ships != null) {
            ships.remove(ship.m_20148_());
            // Drop an empty inner map so the level entry does not linger.
            if (ships.isEmpty()) LOADED.remove(ship.m_9236_());
        }
    }

    /** Drops the whole ship index of a level. */
    public static void unload(Level level) { LOADED.remove(level); }

    /**
     * Keeps only ships that are not removed, whose id still maps to this same instance in the
     * level, and whose box meets the query.
     */
    public static List<PrefabShipEntity> nearby(Level level, AABB query) {
        Map<UUID, PrefabShipEntity> ships = LOADED.get(level);
        if (ships == null) return List.of();
        return ships.values().stream()
                .filter(ship -> !ship.m_213877_()
                        && level.m_6815_(ship.m_19879_()) == ship
                        && ship.m_20191_().m_82381_(query))
                .toList();
    }

    /**
     * Holds the ship currently carrying riders, so that ship's own hull is left out of collisions
     * during the carry move.
     */
    private static final ThreadLocal<UUID> IGNORE = new ThreadLocal<>();

    /** Adds the hull shapes of nearby ships to the collision shapes of a living or item entity. */
    public static List<VoxelShape> append(Entity entity, AABB query, List<VoxelShape> collisions) {
        if ((!(entity instanceof LivingEntity) && !(entity instanceof ItemEntity))
                || entity.m_20159_() || entity.f_19794_) return collisions;
        // The query is widened by one block so hulls just outside the entity's box still count.
        List<PrefabShipEntity> candidates = nearby(entity.m_9236_(), query.m_82400_(1.0)).stream()
                .filter(ship -> !ship.m_20148_().equals(IGNORE.get()))
                .toList();
        if (candidates.isEmpty()) return collisions;
        // Copy before adding so the caller's list is never changed.
        ArrayList<VoxelShape> result = new ArrayList<>(collisions);
        for (PrefabShipEntity ship : candidates) ship.addCollisionShapes(query, result);
        return result;
    }

    public record Rider(Entity entity, Vec3 local) {}

    /** Last judgment of an object resting on this deck, in hull-local coordinates. */
    public record Contact(double height, long tick) {}

    /** True when a deck top lies in a thin band around the entity's feet. */
    public static boolean onDeck(PrefabShipEntity ship, Entity rider) {
        // Band of 0.18 below and 0.04 above the feet.
        return Double.isFinite(surface(ship, rider, rider.m_20186_(), 0.18, 0.04));
    }

    /** Highest deck top within [y - below, y + above] under the entity, or NaN if there is none. */
    private static double surface(PrefabShipEntity ship, Entity rider, double y,
            double below, double above) {
        AABB foot = rider.m_20191_();
        foot = new AABB(foot.f_82288_, y - below, foot.f_82290_, foot.f_82291_, y + above, foot.f_82293_);
        ArrayList<VoxelShape> shapes = new ArrayList<>();
        ship.addCollisionShapes(foot, shapes);
        return shapes.stream().mapToDouble(shape -> shape.m_83215_().f_82292_)
                .filter(top -> top >= y - below && top <= y + above)
                .max().orElse(Double.NaN);
    }

    /** Deck top near the last recorded contact height, for riders that briefly lost contact; NaN otherwise. */
    private static double recoverableSurface(PrefabShipEntity ship, Entity rider) {
        Contact contact = ship.deckContacts.get(rider.m_20148_());
        // No recovery for a contact older than 40 ticks or for an entity rising faster than 0.12
        // per tick.
        if (contact == null || ship.m_9236_().m_46467_() - contact.tick() > 40
                || rider.m_20184_().f_82480_ > 0.12) return Double.NaN;
        Vec3 local = ship.toLocal(rider.m_20182_());
        // Do not resurrect a player standing beside the hull after briefly stepping off the deck.
        double undercut = local.f_82480_ - contact.height();
        // Accepts feet from 2.5 below to 0.2 above the stored height. With contact 3.0, local y
        // 1.0 gives -2.0 and passes; local y 0.0 gives -3.0 and fails.
        if (undercut < -2.5 || undercut > 0.2) return Double.NaN;
        Vec3 predicted = ship.toWorld(new Vec3(local.f_82479_, contact.height(), local.f_82481_));
        return surface(ship, rider, predicted.f_82480_, 0.04, 0.04);
    }

    /** True when the entity stands on the deck now or can be recovered from a recent contact. */
    public static boolean supportedRecently(PrefabShipEntity ship, Entity rider) {
        return onDeck(ship, rider)
                || Double.isFinite(recoverableSurface(ship, rider));
    }

    /** Entities currently riding the deck, with their hull-local positions. */
    public static List<Rider> standing(PrefabShipEntity ship) {
        ArrayList<Rider> result = new ArrayList<>();
        long tick = ship.m_9236_().m_46467_();
        // Forget contacts older than 40 ticks.
        ship.deckContacts.entrySet().removeIf(entry -> tick - entry.getValue().tick() > 40);
        for (Entity entity : ship.m_9236_().m_6249_(ship,
                ship.m_20191_().m_82400_(0.5),
                candidate -> (candidate instanceof LivingEntity
                        || candidate instanceof ItemEntity) && !candidate.m_20159_()
                        && candidate.m_6084_() && !candidate.f_19794_)) {
            Vec3 local = ship.toLocal(entity.m_20182_());
            // Entities rising faster than 0.12 per tick, such as a jump, are not carried.
            if (entity.m_20184_().f_82480_ > 0.12) continue;
            Contact contact = ship.deckContacts.get(entity.m_20148_());
            if (contact != null && local.f_82480_ < contact.height() - 0.12) {
                // Dropped below the last contact: lift it back onto the recovered deck top if there is one.
                double recovery = recoverableSurface(ship, entity);
                if (Double.isFinite(recovery)) {
                    // The lift is recovery minus feet Y, never negative, so a rider is never
                    // pushed down.
                    result.add(new Rider(entity, local.m_82520_(0, Math.max(0, recovery - entity.m_20186_()), 0)));
                    continue;
                }
            }
            double active = surface(ship, entity, entity.m_20186_(), 0.18, 0.04);
            if (Double.isFinite(active)) {
                // Stored height is the deck top in hull-local Y. Feet at world 64.1 over a top at
                // 64.0 with local y 2.1 store 2.0.
                ship.deckContacts.put(entity.m_20148_(),
                        new Contact(local.f_82480_ + active - entity.m_20186_(), ship.m_9236_().m_46467_()));
                result.add(new Rider(entity, local));
                continue;
            }
            double recovery = recoverableSurface(ship, entity);
            if (Double.isFinite(recovery))
                result.add(new Rider(entity, local.m_82520_(0, Math.max(0, recovery - entity.m_20186_()), 0)));
        }
        return result;
    }

    public static void carry(PrefabShipEntity ship, List<Rider> riders) {
        // Wrapping keeps a turn across ±180 short: -179 minus 179 gives 2, not -358.
        float visualDelta = Mth.m_14177_(ship.m_146908_() - ship.f_19859_);
        carry(ship, riders, visualDelta);
    }

    /**
     * Move riders by their stable local coordinate and turn them with the ship. Real server players are
     * not moved here; only their fall distance is reset while they stand on the deck.
     */
    public static void carry(PrefabShipEntity ship, List<Rider> riders, float yawDegrees) {
        for (Rider rider : riders) {
            Entity entity = rider.entity();
            Vec3 target = ship.toWorld(rider.local());
            Vec3 delta = target.m_82546_(entity.m_20182_());
            boolean moved = delta.m_82556_() >= 1.0e-12;
            boolean rotateEntity = Math.abs(yawDegrees) >= 1.0e-5;
            if (!moved && !rotateEntity) continue;
            // A jump over 4 blocks is treated as something other than a carry and skipped.
            if (delta.m_82556_() > 16.0) continue; // too far to be a carry step
            // Real players are not moved here. Fake players are moved like any other entity.
            if (entity instanceof ServerPlayer player && !(player instanceof FakePlayer)) {
                if (onDeck(ship, entity)) entity.f_19789_ = 0;
                continue;
            }
            // Set before the move so append leaves this ship out; cleared in finally even if the
            // move throws.
            IGNORE.set(ship.m_20148_());
            try {
                entity.m_6478_(MoverType.SELF, delta);
                entity.m_146922_(entity.m_146908_() + yawDegrees);
                // Old rotations turn too, so interpolation does not swing back across the turn.
                entity.f_19859_ += yawDegrees;
                if (entity instanceof LivingEntity living) {
                    living.m_5616_(living.m_6080_() + yawDegrees);
                    living.f_20886_ += yawDegrees;
                    living.f_20883_ += yawDegrees;
                    living.f_20884_ += yawDegrees;
                }
                // Only entities actually on the deck are landed and get their contact refreshed.
                if (onDeck(ship, entity)) {
                    double active = surface(ship, entity, entity.m_20186_(), 0.18, 0.04);
                    ship.deckContacts.put(entity.m_20148_(), new Contact(
                            ship.toLocal(new Vec3(entity.m_20185_(), active, entity.m_20189_())).f_82480_,
                            ship.m_9236_().m_46467_()));
                    entity.f_19789_ = 0.0F;
                    entity.m_6853_(true);
                    Vec3 velocity = entity.m_20184_();
                    // Downward speed is cleared so falls do not build up while standing on the
                    // deck.
                    if (velocity.f_82480_ < 0.0) entity.m_20334_(velocity.f_82479_, 0.0, velocity.f_82481_);
                }
            } finally { IGNORE.remove(); }
        }
    }
}
