/*
 * Moves one edit from client to server. encode and decode write and read the nine fields in one
 * fixed order. On the server thread, handle passes them to ShipEditorMenu.perform only when the
 * sender's f_36096_ is a ShipEditorMenu whose f_38840_ equals the packet's menu and whose m_6875_
 * check passes. The revision is passed through for perform to judge.
 */
package com.lorvanex.ships.network;

import com.lorvanex.ships.builder.ShipEditorMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

/**
 * One editor operation, applied to the sender's open ship editor menu if its
 * container id matches. Coordinates are sent as shorts, op, rotation and
 * colour as unsigned bytes.
 */
public record ShipEditorActionPacket(int menu, int revision, int op,
                                     int index, int x, int y, int z, int rotation, int color) {
    /**
     * The field order here must match decode exactly. menu, revision and index go out through
     * m_130130_ and come back through m_130242_.
     */
    public static void encode(ShipEditorActionPacket p, FriendlyByteBuf b) { b.m_130130_(p.menu); b.m_130130_(p.revision); b.writeByte(p.op); b.m_130130_(p.index); b.writeShort(p.x); b.writeShort(p.y); b.writeShort(p.z); b.writeByte(p.rotation); b.writeByte(p.color); }
    /**
     * x, y and z come back as signed shorts in -32768..32767. op, rotation and colour come back
     * unsigned in 0..255, so a colour of 300 arrives as 44.
     */
    public static ShipEditorActionPacket decode(FriendlyByteBuf b) { return new ShipEditorActionPacket(b.m_130242_(), b.m_130242_(), b.readUnsignedByte(), b.m_130242_(), b.readShort(), b.readShort(), b.readShort(), b.readUnsignedByte(), b.readUnsignedByte()); }
    public static void handle(ShipEditorActionPacket p, Supplier<NetworkEvent.Context> c) {
        c.get().enqueueWork(() -> {
            ServerPlayer who = c.get().getSender();
            if (who == null) return;
            AbstractContainerMenu current = who.f_36096_;
            // A packet for a menu the player has closed or replaced fails the id match and is
            // ignored.
            if (current instanceof ShipEditorMenu m && m.f_38840_ == p.menu && m.m_6875_(who)) {
                m.perform(p.revision, p.op, p.index, p.x, p.y, p.z, p.rotation, p.color);
            }
        });
        c.get().setPacketHandled(true);
    }
}
