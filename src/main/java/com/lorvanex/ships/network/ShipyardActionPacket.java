/*
 * Sends a shipyard button press with its text input to the server. On the server thread, handle
 * passes button and input to ShipyardMenu.perform only if the sender's f_36096_ is a ShipyardMenu
 * with a matching f_38840_ whose m_6875_ check passes.
 */
package com.lorvanex.ships.network;

import com.lorvanex.ships.prefab.ShipyardMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client button/text action for the open shipyard menu, applied only if the
 * container id matches and the menu is still valid for the sender.
 */
public record ShipyardActionPacket(int menu, int button, String input) {
    public static void encode(ShipyardActionPacket p, FriendlyByteBuf b) {
        b.m_130130_(p.menu);
        b.m_130130_(p.button);
        // The same limit of 40 is given here and to the read in decode, and the two must stay
        // equal.
        b.m_130072_(p.input, 40);
    }

    public static ShipyardActionPacket decode(FriendlyByteBuf b) {
        return new ShipyardActionPacket(b.m_130242_(), b.m_130242_(), b.m_130136_(40));
    }

    public static void handle(ShipyardActionPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer who = ctx.get().getSender();
            if (who == null) return;
            AbstractContainerMenu current = who.f_36096_;
            // A mismatch of type, id or validity drops the action without any reply to the client.
            if (current instanceof ShipyardMenu m
                    && m.f_38840_ == p.menu && m.m_6875_(who)) {
                m.perform(p.button, p.input);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
