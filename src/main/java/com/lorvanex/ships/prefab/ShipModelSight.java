/*
 * Cancels a player's attack, block right-click or block break on the server side when a prefab
 * ship lies between the player and the aimed point. Each of the three event handlers reduces its
 * event to one or two target points and asks blocked. blocked first narrows candidates with
 * DeckPhysics.nearby over the box around the eye-to-target segment, then compares each ship's
 * exact hitDistance against the segment length.
 */
package com.lorvanex.ships.prefab;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Prefab ship models block server-side access: attacking, using or breaking
 * something behind a ship's hull is cancelled. The check is AABB-first, then
 * exact-model distance.
 */
@Mod.EventBusSubscriber(modid = "crafttaleships")
public final class ShipModelSight {
    /**
     * A ship blocks only when its hit lies more than 0.05 short of the target, so a target on or
     * just past the hull surface stays reachable. Example: distance 5.0 with a hit at 4.9 gives
     * 4.95 < 5.0, so it blocks; a hit at 4.96 does not. Segments shorter than 0.01 never block,
     * and the search box is widened by 0.05 so grazing ships are still found.
     */
    public static boolean blocked(Entity viewer, Vec3 target) {
        Vec3 eye = viewer.m_146892_();
        double distance = eye.m_82554_(target);
        if (distance < 0.01d) return false;
        for (PrefabShipEntity ship : DeckPhysics.nearby(viewer.m_9236_(), new AABB(eye, target).m_82400_(0.05d))) {
            double hitDistance = ship.hitDistance(eye, target);
            if (hitDistance + 0.05d < distance) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void attack(AttackEntityEvent event) {
        Player player = event.getEntity();
        Entity target = event.getTarget();
        // Hits on ships themselves are never cancelled. For any other target, both of its sample
        // points must be blocked, so one unobstructed point lets the attack through.
        if (!player.m_9236_().f_46443_ && !(target instanceof PrefabShipEntity)
                && blocked(player, target.m_20191_().m_82399_())
                && blocked(player, target.m_146892_())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void use(PlayerInteractEvent.RightClickBlock event) {
        if (!event.getLevel().f_46443_
                && blocked(event.getEntity(), event.getHitVec().m_82450_())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void breakBlock(BlockEvent.BreakEvent event) {
        if (!event.getPlayer().m_9236_().f_46443_
                && blocked(event.getPlayer(), Vec3.m_82512_(event.getPos()))) event.setCanceled(true);
    }

    private ShipModelSight() {
    }
}
