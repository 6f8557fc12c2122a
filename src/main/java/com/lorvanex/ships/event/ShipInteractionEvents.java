/*
 * Forge event handlers that turn a player's main-hand right-click into ship actions. Clicking a
 * ship wheel block that belongs to a docked ship starts sailing. Clicking an Interaction entity
 * registered as a mount point of a known ship either anchors that ship (wheel point) or seats the
 * player (seat point). Ships and mount points are looked up in ShipsWorldData and
 * ShipInteractionRegistry, the actions run through ShipSailManager, and the event is cancelled
 * only once a ship has been found.
 */
package com.lorvanex.ships.event;

import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.manager.ShipInteractionRegistry;
import com.lorvanex.ships.manager.ShipSailManager;
import com.lorvanex.ships.registry.ModBlocks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Interaction;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Routes player interactions with Interaction-entity mount points and with
 * the ship wheel block of a docked ship.
 */
public final class ShipInteractionEvents {

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Forge fires these events once per hand, so keeping only the main hand stops an action
        // from running twice per click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Only server-side players go on; the pattern also binds the player passed to the sail
        // manager.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        var state = event.getLevel().m_8055_(event.getPos());
        if (!state.m_60713_(ModBlocks.SHIP_WHEEL.get())) return;

        // Is this wheel part of a docked ship?
        ShipData ship = ShipsWorldData.get().findDockedShipAt(
                event.getLevel().m_46472_(), event.getPos());
        // A wheel that is not part of a docked ship falls through to normal block handling, with
        // the event left uncancelled.
        if (ship == null) return;

        // Cancelling before startSailing keeps the block's default use from also running.
        event.setCanceled(true);
        ShipSailManager.startSailing(player, ship);
    }

    @SubscribeEvent
    public void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getTarget() instanceof Interaction interaction)) return;

        ShipInteractionRegistry.MountPoint mp =
                ShipInteractionRegistry.get(interaction.m_20148_());
        // Interaction entities not registered by UUID as mount points are left to default
        // handling.
        if (mp == null) return;

        ShipData ship = ShipsWorldData.get().getShip(mp.shipId());
        // A mount point whose ship id no longer resolves is also ignored, with nothing cancelled.
        if (ship == null) return;

        event.setCanceled(true);

        if (mp.isWheel()) {
            // Wheel = anchor the ship
            ShipSailManager.anchor(player, ship);
        } else {
            // Seat = board the entity
            ShipSailManager.boardSeat(player, ship, interaction);
        }
    }
}
