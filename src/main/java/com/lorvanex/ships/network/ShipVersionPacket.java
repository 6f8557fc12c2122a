/*
 * Stores the version string each sender reports in REPORTED under their UUID. ClientVersionCheck
 * reads that map and removes the entry on logout. The string is capped at 64 characters both on
 * write and on read.
 */
package com.lorvanex.ships.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: a LorvaNex Ships client reporting its own mod version, checked by
 * {@link ClientVersionCheck}.
 */
public class ShipVersionPacket {
    /** player -> reported version, for the server-side enforcement check. */
    public static final Map<UUID, String> REPORTED = new ConcurrentHashMap<>();

    public final String version;

    public ShipVersionPacket(String version) { this.version = version; }

    public static void encode(ShipVersionPacket m, FriendlyByteBuf b) {
        b.m_130072_(m.version, 64);
    }

    public static ShipVersionPacket decode(FriendlyByteBuf b) {
        return new ShipVersionPacket(b.m_130136_(64));
    }

    /**
     * The put happens directly on the delivering thread, without enqueueWork. A later report from
     * the same player replaces the earlier one.
     */
    public static void handle(ShipVersionPacket m, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer p = ctx.get().getSender();
        if (p != null) {
            REPORTED.put(p.m_20148_(), m.version);
        }
        ctx.get().setPacketHandled(true);
    }
}
