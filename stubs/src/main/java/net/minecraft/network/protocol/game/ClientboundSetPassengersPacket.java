// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Tells a client who rides an entity. */
public class ClientboundSetPassengersPacket implements Packet<ClientGamePacketListener> {
    private final int vehicle;

    public ClientboundSetPassengersPacket(Entity vehicle) {
        this.vehicle = vehicle.m_19879_();
    }

    /** The id of the ridden entity. */
    public int m_133286_() {
        return vehicle;
    }
}
