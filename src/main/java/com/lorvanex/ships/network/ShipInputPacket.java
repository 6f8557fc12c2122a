package com.lorvanex.ships.network;

import com.lorvanex.ships.entity.ShipEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** The captain's steering intent, sent each client tick while captaining a ship. */
public class ShipInputPacket {
    public final boolean forward, back, left, right, up, down;

    public ShipInputPacket(boolean forward, boolean back, boolean left, boolean right, boolean up, boolean down) {
        this.forward = forward; this.back = back; this.left = left; this.right = right; this.up = up; this.down = down;
    }

    /** The six flags, one bit each, in one byte. */
    public static void encode(ShipInputPacket m, FriendlyByteBuf b) {
        b.writeByte((m.forward ? 1 : 0) | (m.back ? 2 : 0) | (m.left ? 4 : 0) | (m.right ? 8 : 0)
                | (m.up ? 16 : 0) | (m.down ? 32 : 0));
    }

    public static ShipInputPacket decode(FriendlyByteBuf b) {
        int f = b.readByte();
        return new ShipInputPacket((f & 1) != 0, (f & 2) != 0, (f & 4) != 0, (f & 8) != 0, (f & 16) != 0, (f & 32) != 0);
    }

    public static void handle(ShipInputPacket m, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer p = ctx.get().getSender();
            // The ship itself drops input from anyone but its captain.
            if (p != null && p.m_20202_() instanceof ShipEntity ship)
                ship.setPilotInput(p, m.forward, m.back, m.left, m.right, m.up, m.down);
        });
        ctx.get().setPacketHandled(true);
    }
}
