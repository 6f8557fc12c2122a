/*
 * Holds, per player UUID, the ids of ships whose passenger-list packet ServerEntityMixin withheld.
 * At the end of each server tick, each of those players is sent a ClientboundSetPassengersPacket
 * built from the ship as it is at that moment, and then the whole queue is emptied. queue can be
 * called at any point before that tick end.
 */
package com.lorvanex.ships.network;

import com.lorvanex.ships.entity.ShipEntity;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Counterpart of {@link com.lorvanex.ships.mixin.ServerEntityMixin}:
 * the passenger-list packet withheld from a player is sent on the next tick.
 */
@Mod.EventBusSubscriber(modid = "crafttaleships")
public final class PassengerSync {

    /**
     * Each value is a set, so queuing one ship twice for one player in a tick still yields a
     * single packet.
     */
    private static final Map<UUID, Set<Integer>> PENDING = new ConcurrentHashMap<>();

    private PassengerSync() {}

    /** Hold {@code ship}'s passenger-list packet for {@code player}. */
    public static void queue(ServerPlayer player, ShipEntity ship) {
        PENDING.computeIfAbsent(player.m_20148_(), k -> ConcurrentHashMap.newKeySet())
                .add(ship.m_19879_());
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || PENDING.isEmpty()) return;
        for (Map.Entry<UUID, Set<Integer>> entry : PENDING.entrySet()) {
            ServerPlayer p = e.getServer().m_6846_().m_11259_(entry.getKey());
            // A player who can't be found or has no f_8906_ is skipped, and the clear below drops
            // their entries without a retry.
            if (p == null || p.f_8906_ == null) continue;
            for (int id : entry.getValue()) {
                // An id that no longer resolves to a ShipEntity in the player's level is skipped.
                if (!(p.m_9236_().m_6815_(id) instanceof ShipEntity ship)) continue;
                // Rebuilt from the ship's current passenger list.
                p.f_8906_.m_9829_(new ClientboundSetPassengersPacket(ship));
            }
        }
        PENDING.clear();
    }
}
