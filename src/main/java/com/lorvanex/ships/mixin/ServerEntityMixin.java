package com.lorvanex.ships.mixin;

import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.network.PassengerSync;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * While the tracked entity rides a ship, the ship's passenger-list packet is
 * withheld from the pairing send and queued in {@link PassengerSync}, which
 * sends a fresh one on the next server tick. The system property
 * {@code ships.test.noPassengerBatch} turns this off.
 */
@Mixin(value = ServerEntity.class, remap = false)
public abstract class ServerEntityMixin {

    /**
     * The alias lets this shadow also match a field named entity.
     */
    @Shadow(aliases = "entity") @Final private Entity f_8510_;

    /**
     * Replaces the packet consumer argument at HEAD, so every packet this call sends to the player
     * goes through the wrapper returned below.
     */
    @ModifyVariable(
            method = "m_289200_",
            at = @At("HEAD"), argsOnly = true)
    private Consumer<Packet<ClientGamePacketListener>> crafttaleships$onePassengerList(
            Consumer<Packet<ClientGamePacketListener>> out, ServerPlayer player,
            Consumer<Packet<ClientGamePacketListener>> original) {
        // The ship is read once per call. The wrapper compares each packet against this captured
        // ship's id only.
        Entity self = this.f_8510_;
        if (self == null || !(self.m_20202_() instanceof ShipEntity ship)
                || Boolean.getBoolean("ships.test.noPassengerBatch")) {
            // When there is no ship, or the property is set, the original consumer is returned
            // unchanged.
            return out;
        }
        return packet -> {
            // Withhold the ship's passenger list; PassengerSync resends it next tick.
            if (packet instanceof ClientboundSetPassengersPacket sp
                    && sp.m_133286_() == ship.m_19879_()) {
                // Queued per player in a set of ship ids, so repeated withheld packets for one
                // ship collapse into a single resend.
                PassengerSync.queue(player, ship);
                return;
            }
            out.accept(packet);   // every other packet passes through
        };
    }
}
