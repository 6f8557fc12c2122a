/*
 * Queues an empty client request onto the server thread and opens the Shipyard menu for the
 * sending player when the checks pass.
 */
package com.lorvanex.ships.network;

import com.lorvanex.ships.prefab.ShipyardMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client asks the server to open the prefab Shipyard; only honoured while no other menu is open. */
public class ShipyardOpenPacket {
    /**
     * There are no fields, so encode writes nothing and decode returns a new instance.
     */
    public static void encode(ShipyardOpenPacket message, FriendlyByteBuf buffer) {}
    public static ShipyardOpenPacket decode(FriendlyByteBuf buffer) { return new ShipyardOpenPacket(); }
    public static void handle(ShipyardOpenPacket message, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // The request is dropped silently when there is no sender, when f_36096_ and f_36095_
            // are different objects, or when m_6084_() is false.
            if (player != null && player.f_36096_ == player.f_36095_ && player.m_6084_()) {
                ShipyardMenu.open(player, null);
            }
        });
        context.get().setPacketHandled(true);
    }
}
