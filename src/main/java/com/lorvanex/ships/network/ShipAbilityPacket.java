/*
 * Carries one ability slot from client to server as a single byte. On the server thread, handle
 * acts only when the sender's m_20202_ result is a ShipEntity whose captain is the sender and
 * whose combat() is non-null. Slot 4 on a PrefabShipEntity runs ShipyardService.burst for that
 * ship's ShipData, and every other accepted slot goes to pilotAbility.
 */
package com.lorvanex.ships.network;

import com.lorvanex.ships.data.ShipData;
import com.lorvanex.ships.data.ShipsWorldData;
import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.prefab.PrefabShipEntity;
import com.lorvanex.ships.prefab.ShipyardService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/** Client pressed ability slot 0-4 while captaining a ship. */
public class ShipAbilityPacket {
    public final int slot;

    public ShipAbilityPacket(int slot) { this.slot = slot; }

    /**
     * writeByte keeps the low eight bits and readByte sign-extends, so 0 to 4 round-trip
     * unchanged, while 200 arrives as -56 and fails the range check.
     */
    public static void encode(ShipAbilityPacket m, FriendlyByteBuf b) { b.writeByte(m.slot); }
    public static ShipAbilityPacket decode(FriendlyByteBuf b) { return new ShipAbilityPacket(b.readByte()); }

    public static void handle(ShipAbilityPacket m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            // Slots outside 0 to 4 are dropped without any reply.
            if (p == null || m.slot < 0 || m.slot > 4) return;
            Entity vehicle = p.m_20202_();
            if (vehicle instanceof ShipEntity ship
                    && ship.getCaptain() == p && ship.combat() != null) {
                if (m.slot == 4 && ship instanceof PrefabShipEntity prefab) {
                    // Slot 4 on a prefab ship fires the shipyard burst.
                    ShipData data = ShipsWorldData.get().getShip(prefab.shipId());
                    ShipyardService.run(p, () -> ShipyardService.burst(p, data));
                } else {
                    ship.combat().pilotAbility(ship, p, m.slot);
                }
            }
        });
        // Marked handled straight away, because the queued work runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
