/*
 * On each client login, sends this mod's version string to the server, but only if the connection
 * reports the mod's channel present.
 */
package com.lorvanex.ships.client;

import com.lorvanex.ships.network.ShipNetwork;
import com.lorvanex.ships.network.ShipVersionPacket;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/** Sends the installed mod version to the server on join. */
@Mod.EventBusSubscriber(modid = "crafttaleships", value = Dist.CLIENT)
public final class ShipVersionReporter {
    private ShipVersionReporter() { }

    @SubscribeEvent
    public static void onJoin(ClientPlayerNetworkEvent.LoggingIn e) {
        // Setting the system property ships.test.noVersionReport to true skips the report.
        if (Boolean.getBoolean("ships.test.noVersionReport")) return;
        // Falls back to "0" when no mod container matches.
        String v = ModList.get().getModContainerById("crafttaleships")
                .map(c -> c.getModInfo().getVersion().toString()).orElse("0");
        // A server without the channel receives nothing.
        if (ShipNetwork.CHANNEL.isRemotePresent(e.getConnection()))
            ShipNetwork.CHANNEL.sendToServer(new ShipVersionPacket(v));
    }
}
