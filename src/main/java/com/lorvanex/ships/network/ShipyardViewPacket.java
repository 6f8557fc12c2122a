/*
 * Carries a menu id and a tag; on receipt the record is decoded and, only in a client environment,
 * handed to ShipyardScreen.receive on the main thread.
 */
package com.lorvanex.ships.network;

import com.lorvanex.ships.client.ShipyardScreen;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ShipyardViewPacket(int menu, CompoundTag view) {
    public static void encode(ShipyardViewPacket message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.menu); buffer.m_130079_(message.view);
    }
    /**
     * Reads the menu id before the tag, the same order encode writes them; changing one side
     * without the other corrupts the stream.
     */
    public static ShipyardViewPacket decode(FriendlyByteBuf buffer) {
        return new ShipyardViewPacket(buffer.m_130242_(), buffer.m_130260_());
    }
    public static void handle(ShipyardViewPacket message, Supplier<NetworkEvent.Context> context) {
        // Carry no client classes across an environment boundary; resolve them only on the client.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ShipyardScreen.receive(message)));
        context.get().setPacketHandled(true);
    }
}
