/*
 * Carries an editor view as a CompoundTag paired with a menu id, and on receipt hands it to
 * ShipEditorScreen.receive.
 */
package com.lorvanex.ships.network;

import com.lorvanex.ships.client.ShipEditorScreen;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ShipEditorViewPacket(int menu, CompoundTag view) {
    public static void encode(ShipEditorViewPacket p, FriendlyByteBuf b) { b.m_130130_(p.menu); b.m_130079_(p.view); }
    public static ShipEditorViewPacket decode(FriendlyByteBuf b) { return new ShipEditorViewPacket(b.m_130242_(), b.m_130260_()); }
    /**
     * DistExecutor runs receive only on the client dist, so a dedicated server never reaches the
     * screen class. The call runs as enqueued work rather than on the network thread.
     */
    public static void handle(ShipEditorViewPacket p, Supplier<NetworkEvent.Context> c) { c.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ShipEditorScreen.receive(p))); c.get().setPacketHandled(true); }
}
