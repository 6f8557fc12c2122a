/*
 * After noBlocksAround (also declared as m_9793_) returns, a true result is turned into false when
 * the entity is a LivingEntity that DeckPhysics.supportedRecently reports for some
 * PrefabShipEntity. The ships checked come from DeckPhysics.nearby for the entity's level and a
 * box built from m_20191_ with m_82400_(0.3).
 */
package com.lorvanex.ships.mixin;

import com.lorvanex.ships.prefab.DeckPhysics;
import com.lorvanex.ships.prefab.PrefabShipEntity;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stop the packet listener from treating an entity as floating while a nearby
 * prefab ship deck has recently supported it.
 */
@Mixin(value = ServerGamePacketListenerImpl.class, remap = false)
public class ShipDeckFloatingMixin {

    @Inject(method = {"noBlocksAround", "m_9793_"}, at = @At("RETURN"), cancellable = true)
    private void crafttaleships$deckGround(Entity entity, CallbackInfoReturnable<Boolean> ci) {
        // A false result already stands, so the ship search is skipped.
        if (!ci.getReturnValue()) {
            return;
        }
        for (PrefabShipEntity ship : DeckPhysics.nearby(
                entity.m_9236_(), entity.m_20191_().m_82400_(0.3))) {
            // Non-living entities never match here, so their result stays true.
            if (entity instanceof LivingEntity living
                    && DeckPhysics.supportedRecently(ship, living)) {
                ci.setReturnValue(false);
                return;
            }
        }
    }
}
