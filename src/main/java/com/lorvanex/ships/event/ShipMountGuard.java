package com.lorvanex.ships.event;

import com.lorvanex.ships.entity.ShipEntity;

import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Prevents the captain from dismounting unless the ship currently allows it.
 * Other passengers can dismount freely.
 */
public final class ShipMountGuard {

    /**
     * Only the captain's dismount is checked. If the captain is null, no mounting entity matches,
     * so everyone may dismount.
     */
    @SubscribeEvent
    public void onEntityMount(EntityMountEvent event) {
        if (!event.isDismounting()) return;
        if (!(event.getEntityBeingMounted() instanceof ShipEntity ship)) return;
        if (event.getEntityMounting() != ship.getCaptain()) return;
        // Mounting is never blocked here, because non-dismount events return earlier.
        if (!ship.dismountsAllowed()) event.setCanceled(true);
    }
}
