// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.world.entity.Entity;

/**
 * How an entity is shown to watching players. Entity tracking is not rebuilt, so nothing in the
 * stand-in makes one; it exists for the mod's mixin on it.
 */
public class ServerEntity {
    private final ServerLevel level;
    private final Entity f_8510_;

    public ServerEntity(ServerLevel level, Entity entity) {
        this.level = level;
        this.f_8510_ = entity;
    }

    /** Sends a player who starts watching the entity its rider lists. */
    public void m_289200_(ServerPlayer player, Consumer<Packet<ClientGamePacketListener>> sender) {
        if (!f_8510_.m_20197_().isEmpty()) sender.accept(new ClientboundSetPassengersPacket(f_8510_));
        Entity vehicle = f_8510_.m_20202_();
        if (vehicle != null && vehicle.m_9236_() == level) sender.accept(new ClientboundSetPassengersPacket(vehicle));
    }
}
