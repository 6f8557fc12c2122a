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
        LOADED.computeIfAbsent(ship.level(), ignored -> new ConcurrentHashMap<>())
                .put(ship.getUUID(), ship);
    }

    public static void left(PrefabShipEntity ship) {
        Map<UUID, PrefabShipEntity> ships = LOADED.get(ship.level());
        if (ships != null) {
            ships.remove(ship.getUUID());
            // Drop an empty inner map so the level entry does not linger.
            if (ships.isEmpty()) LOADED.remove(ship.level());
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
                .filter(ship -> !ship.isRemoved()
                        && level.getEntity(ship.getId()) == ship
                        && ship.getBoundingBox().intersects(query))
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
                || entity.isPassenger() || entity.noPhysics) return collisions;
        // The query is widened by one block so hulls just outside the entity's box still count.
        List<PrefabShipEntity> candidates = nearby(entity.level(), query.inflate(1.0)).stream()
                .filter(ship -> !ship.getUUID().equals(IGNORE.get()))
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
        return Double.isFinite(surface(ship, rider, rider.getY(), 0.18, 0.04));
    }

    /** Highest deck top within [y - below, y + above] under the entity, or NaN if there is none. */
    private static double surface(PrefabShipEntity ship, Entity rider, double y,
            double below, double above) {
        AABB foot = rider.getBoundingBox();
        foot = new AABB(foot.minX, y - below, foot.minZ, foot.maxX, y + above, foot.maxZ);
        ArrayList<VoxelShape> shapes = new ArrayList<>();
        ship.addCollisionShapes(foot, shapes);
        return shapes.stream().mapToDouble(shape -> shape.bounds().maxY)
                .filter(top -> top >= y - below && top <= y + above)
                .max().orElse(Double.NaN);
    }

    /** Deck top near the last recorded contact height, for riders that briefly lost contact; NaN otherwise. */
    private static double recoverableSurface(PrefabShipEntity ship, Entity rider) {
        Contact contact = ship.deckContacts.get(rider.getUUID());
        // No recovery for a contact older than 40 ticks or for an entity rising faster than 0.12
        // per tick.
        if (contact == null || ship.level().getGameTime() - contact.tick() > 40
                || rider.getDeltaMovement().y > 0.12) return Double.NaN;
        Vec3 local = ship.toLocal(rider.position());
        // Do not resurrect a player standing beside the hull after briefly stepping off the deck.
        double undercut = local.y - contact.height();
        // Accepts feet from 2.5 below to 0.2 above the stored height. With contact 3.0, local y
        // 1.0 gives -2.0 and passes; local y 0.0 gives -3.0 and fails.
        if (undercut < -2.5 || undercut > 0.2) return Double.NaN;
        Vec3 predicted = ship.toWorld(new Vec3(local.x, contact.height(), local.z));
        return surface(ship, rider, predicted.y, 0.04, 0.04);
    }

    /** True when the entity stands on the deck now or can be recovered from a recent contact. */
    public static boolean supportedRecently(PrefabShipEntity ship, Entity rider) {
        return onDeck(ship, rider)
                || Double.isFinite(recoverableSurface(ship, rider));
    }

    /** Entities currently riding the deck, with their hull-local positions. */
    public static List<Rider> standing(PrefabShipEntity ship) {
        ArrayList<Rider> result = new ArrayList<>();
        long tick = ship.level().getGameTime();
        // Forget contacts older than 40 ticks.
        ship.deckContacts.entrySet().removeIf(entry -> tick - entry.getValue().tick() > 40);
        for (Entity entity : ship.level().getEntities(ship,
                ship.getBoundingBox().inflate(0.5),
                candidate -> (candidate instanceof LivingEntity
                        || candidate instanceof ItemEntity) && !candidate.isPassenger()
                        && candidate.isAlive() && !candidate.noPhysics)) {
            Vec3 local = ship.toLocal(entity.position());
            // Entities rising faster than 0.12 per tick, such as a jump, are not carried.
            if (entity.getDeltaMovement().y > 0.12) continue;
            Contact contact = ship.deckContacts.get(entity.getUUID());
            if (contact != null && local.y < contact.height() - 0.12) {
                // Dropped below the last contact: lift it back onto the recovered deck top if there is one.
                double recovery = recoverableSurface(ship, entity);
                if (Double.isFinite(recovery)) {
                    // The lift is recovery minus feet Y, never negative, so a rider is never
                    // pushed down.
                    result.add(new Rider(entity, local.add(0, Math.max(0, recovery - entity.getY()), 0)));
                    continue;
                }
            }
            double active = surface(ship, entity, entity.getY(), 0.18, 0.04);
            if (Double.isFinite(active)) {
                // Stored height is the deck top in hull-local Y. Feet at world 64.1 over a top at
                // 64.0 with local y 2.1 store 2.0.
                ship.deckContacts.put(entity.getUUID(),
                        new Contact(local.y + active - entity.getY(), ship.level().getGameTime()));
                result.add(new Rider(entity, local));
                continue;
            }
            double recovery = recoverableSurface(ship, entity);
            if (Double.isFinite(recovery))
                result.add(new Rider(entity, local.add(0, Math.max(0, recovery - entity.getY()), 0)));
        }
        return result;
    }

    public static void carry(PrefabShipEntity ship, List<Rider> riders) {
        // Wrapping keeps a turn across ±180 short: -179 minus 179 gives 2, not -358.
        float visualDelta = Mth.wrapDegrees(ship.getYRot() - ship.yRotO);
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
            Vec3 delta = target.subtract(entity.position());
            boolean moved = delta.lengthSqr() >= 1.0e-12;
            boolean rotateEntity = Math.abs(yawDegrees) >= 1.0e-5;
            if (!moved && !rotateEntity) continue;
            // A jump over 4 blocks is treated as something other than a carry and skipped.
            if (delta.lengthSqr() > 16.0) continue; // too far to be a carry step
            // Real players are not moved here. Fake players are moved like any other entity.
            if (entity instanceof ServerPlayer player && !(player instanceof FakePlayer)) {
                if (onDeck(ship, entity)) entity.fallDistance = 0;
                continue;
            }
            // Set before the move so append leaves this ship out; cleared in finally even if the
            // move throws.
            IGNORE.set(ship.getUUID());
            try {
                entity.move(MoverType.SELF, delta);
                entity.setYRot(entity.getYRot() + yawDegrees);
                // Old rotations turn too, so interpolation does not swing back across the turn.
                entity.yRotO += yawDegrees;
                if (entity instanceof LivingEntity living) {
                    living.setYHeadRot(living.getYHeadRot() + yawDegrees);
                    living.yHeadRotO += yawDegrees;
                    living.yBodyRot += yawDegrees;
                    living.yBodyRotO += yawDegrees;
                }
                // Only entities actually on the deck are landed and get their contact refreshed.
                if (onDeck(ship, entity)) {
                    double active = surface(ship, entity, entity.getY(), 0.18, 0.04);
                    ship.deckContacts.put(entity.getUUID(), new Contact(
                            ship.toLocal(new Vec3(entity.getX(), active, entity.getZ())).y,
                            ship.level().getGameTime()));
                    entity.fallDistance = 0.0F;
                    entity.setOnGround(true);
                    Vec3 velocity = entity.getDeltaMovement();
                    // Downward speed is cleared so falls do not build up while standing on the
                    // deck.
                    if (velocity.y < 0.0) entity.setDeltaMovement(velocity.x, 0.0, velocity.z);
                }
            } finally { IGNORE.remove(); }
        }
    }
}
