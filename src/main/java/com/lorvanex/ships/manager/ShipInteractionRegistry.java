package com.lorvanex.ships.manager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry mapping an interaction entity's UUID to the ship it belongs to
 * and whether it is the ship's wheel.
 */
public final class ShipInteractionRegistry {

    public record MountPoint(UUID shipId, boolean isWheel) {}

    /**
     * A concurrent map lets several threads use it. It is held in memory only, so it starts empty
     * after a restart.
     */
    private static final Map<UUID, MountPoint> POINTS = new ConcurrentHashMap<>();

    public static void register(UUID interactionEntityId, UUID shipId, boolean isWheel) {
        POINTS.put(interactionEntityId, new MountPoint(shipId, isWheel));
    }

    public static MountPoint get(UUID interactionEntityId) {
        // Returns null for an unregistered entity id.
        return POINTS.get(interactionEntityId);
    }

    public static void unregister(UUID interactionEntityId) {
        POINTS.remove(interactionEntityId);
    }

    public static void unregisterShip(UUID shipId) {
        // Scans every entry and removes all mount points of the ship, wheel included.
        POINTS.entrySet().removeIf(entry -> entry.getValue().shipId().equals(shipId));
    }

    private ShipInteractionRegistry() {}
}
