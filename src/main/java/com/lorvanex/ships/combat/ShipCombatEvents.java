package com.lorvanex.ships.combat;

import com.lorvanex.ships.entity.ShipEntity;
import com.lorvanex.ships.manager.ShipInteractionRegistry;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import xyz.pixelatedw.mineminenomi.api.entities.NuProjectileEntity;

/**
 * Forge runtime events for ships:
 *
 * <ul>
 *   <li>{@link ProjectileImpactEvent} — projectiles hitting a ship hitbox damage
 *       the ship, and pass through it when fired by someone riding it.</li>
 *   <li>{@link AttackEntityEvent} — melee swings at the ship become ship damage
 *       scaled by the attacker's attack damage (and charge).</li>
 *   <li>{@link PlayerInteractEvent.EntityInteract} — right-clicking a ship or its
 *       wheel takes the helm or a free seat.</li>
 * </ul>
 */
public final class ShipCombatEvents {

    /** Tag on mount Interaction / BlockDisplay entities. */
    public static final String MOUNT_TAG = "crafttaleships_mount";

    // ===== stale entity cleanup =====

    /** Mount entities loaded from disk are dropped instead of joining the level. */
    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // Only entities loaded from disk are dropped, and only when they carry the mount tag.
        // Newly spawned mounts and untagged Interaction or BlockDisplay entities still join.
        if (event.loadedFromDisk()
                && (entity instanceof Interaction
                    || entity instanceof Display.BlockDisplay)
                && entity.m_19880_().contains(MOUNT_TAG)) {
            event.setCanceled(true);
        }
    }

    // ===== helpers =====

    /** The ship behind a hitbox entity, or null. */
    private static ShipEntity shipOfHitbox(Entity hitbox) {
        UUID shipId = ShipCombat.HITBOXES.get(hitbox.m_20148_());
        // Unknown hitboxes and non-server levels give null, so every handler ignores them.
        if (shipId == null || !(hitbox.m_9236_() instanceof ServerLevel level)) return null;
        return level.m_8791_(shipId) instanceof ShipEntity s ? s : null;
    }

    // ===== melee & projectile hits on the hull =====

    @SubscribeEvent
    public void onAttack(AttackEntityEvent event) {
        ShipEntity ship = shipOfHitbox(event.getTarget());
        if (ship == null) return;
        ShipCombat combat = ship.combat();
        if (combat == null) return;
        // Canceling before the rider check means a rider's swing is swallowed too, and never
        // reaches the hitbox entity.
        event.setCanceled(true);
        Player player = event.getEntity();
        if (player.m_20201_() == ship) return; // riders of this ship can't hurt it
        // Both factors have floors, so a swing always does at least 1 × 0.2 = 0.2. For example,
        // values of 7 and 0.5 give 3.5.
        float dmg = (float) Math.max(1.0, player.m_21133_(Attributes.f_22281_))
                * Math.max(0.2f, player.m_36403_(0.5f));
        combat.damage(ship, dmg, player);
    }

    /**
     * Projectiles hitting a ship hitbox damage the ship; ones fired by someone
     * riding the ship skip the hitbox.
     */
    @SubscribeEvent
    public void onImpact(ProjectileImpactEvent event) {
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)) return;
        ShipEntity ship = shipOfHitbox(hit.m_82443_());
        if (ship == null) return;
        ShipCombat combat = ship.combat();
        if (combat == null) return;
        Projectile proj = event.getProjectile();
        Entity owner = proj.m_19749_();
        // The projectile skips only this hitbox and flies on, so a ship's own crew can shoot past
        // it.
        if (owner != null && owner.m_20201_() == ship) {
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
            return;
        }
        float dmg;
        // Fruit projectiles do at least 2 and arrows scale with the product of the two arrow
        // values. Any other projectile deals a flat 5.
        if (proj instanceof NuProjectileEntity nu) dmg = Math.max(2.0f, nu.getDamage());
        else if (proj instanceof AbstractArrow a) dmg = (float) (a.m_36789_() * a.m_20184_().m_82553_());
        else dmg = 5f;
        // The owner may be null here and is passed on as is.
        combat.damage(ship, dmg, owner);
        // Fruit projectiles are left alive; everything else is discarded.
        if (!(proj instanceof NuProjectileEntity)) proj.m_146870_();
    }

    // ===== helm =====

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent.EntityInteract event) {
        // The interact event fires once per hand, so handling only the main hand makes one click
        // act once.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Entity target = event.getTarget();

        ShipEntity ship = shipOfHitbox(target);
        boolean wheel = false;
        if (ship == null) {
            ShipInteractionRegistry.MountPoint mp =
                    ShipInteractionRegistry.get(target.m_20148_());
            // A wheel whose ship already has a captain also returns here without canceling, so the
            // vanilla interaction goes through.
            if (mp == null || !mp.isWheel()) return; // not a wheel; vanilla interaction goes through
            // The wheel only counts while its ship has no captain.
            if (!(target.m_20202_() instanceof ShipEntity mountedShip)
                    || mountedShip.getCaptain() != null) {
                return;
            }
            ship = mountedShip;
            wheel = true;
        }

        // The event is canceled even when the player is refused below, so vanilla interaction
        // never runs on a ship hitbox or a free wheel.
        event.setCanceled(true);
        ShipCombat combat = ship.combat();
        // A player already riding something is left as they are.
        if (combat == null || player.m_20202_() != null) return;
        if (!Hostility.friendlyToShip(combat.ownerTeam, player)) {
            player.m_5661_(Component.m_237113_("§cThat's not your ship."), true);
            return;
        }
        // The wheel path already required no captain, so a wheel click ends here.
        if (ship.getCaptain() == null) {
            ship.mountPassengerAt(player, Vec3.f_82478_);
            player.m_213846_(Component.m_237113_("§6[Ships] §aYou take the helm of "
                    + combat.shipName + ". WASD/space/shift to fly; R broadside, G ram, V/B fruit attacks."
                    + " /ctship leave to hand it back to the crew."));
            return;
        }
        if (!wheel) {
            // A crew seat: find a free one aboard (not the wheel).
            for (Entity seat : ship.m_20197_()) {
                ShipInteractionRegistry.MountPoint mp =
                        ShipInteractionRegistry.get(seat.m_20148_());
                // A seat must be a registered mount point that is not the wheel and has no rider.
                if (mp != null && !mp.isWheel() && seat.m_20197_().isEmpty()) {
                    player.m_7998_(seat, true);
                    return;
                }
            }
            player.m_5661_(Component.m_237113_("§7No free seats aboard."), true);
        }
    }

    // ===== fight tracking =====

    /** Record every player-involved fight as it happens, for {@link Hostility}. */
    @SubscribeEvent
    public void onHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        Entity source = event.getSource().m_7639_();
        // Damage without a living source, and self-inflicted damage, are never recorded.
        if (!(source instanceof LivingEntity attacker) || attacker == victim) return;
        // Both directions are recorded, so a fight between two players counts for each of them.
        if (victim instanceof Player pv) Hostility.recordFight(pv.m_20148_(), attacker.m_20148_());
        if (attacker instanceof Player pa) Hostility.recordFight(pa.m_20148_(), victim.m_20148_());
    }

    /** Dismiss a player's summoned ships when they log out. */
    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity().m_20194_() != null)
            ShipSummons.dismissAll(event.getEntity().m_20194_(), event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void onStopping(ServerStoppingEvent event) {
        ShipSummons.dismissAll(event.getServer(), null);
    }
}
