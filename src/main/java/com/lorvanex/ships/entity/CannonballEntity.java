/*
 * A projectile fired from ships. fire() spawns it on the server with a damage value, an element
 * and the firing ship's id. Each server tick it looks for enemy ships in reach, while the
 * overridden entity and block hit callbacks handle every other hit through hurt and explode. The
 * element is kept twice: the field drives server effects, and the synced ELEMENT value drives the
 * client trail. When the owner is a player, Hostility checks filter both the ships and the living
 * targets it may damage.
 */
package com.lorvanex.ships.entity;

import com.lorvanex.ships.registry.ModEntities;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Cannonball fired from ships, exploding with an element effect. */
public class CannonballEntity extends ThrowableItemProjectile {

    /**
     * elementItem shows any other value as the PLAIN item, and hurt adds no side effect for PLAIN
     * or LIGHTNING.
     */
    public static final byte PLAIN = 0, FIRE = 1, ICE = 2, LIGHTNING = 3, DARK = 4;

    /** The element, synced so the client's copy draws its trail. */
    private static final EntityDataAccessor<Integer> ELEMENT = SynchedEntityData.m_135353_(CannonballEntity.class, EntityDataSerializers.f_135028_);

    private float damage = 9.0F;
    private byte element = PLAIN;
    private UUID fromShip;
    /**
     * Counts server-side tick calls; the ball ends itself once this passes 80.
     */
    private int life;

    public CannonballEntity(EntityType<? extends CannonballEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /** Server: spawn a cannonball fired from a ship. */
    public static CannonballEntity fire(ServerLevel level, ShipEntity ship, Player owner,
                                        double x, double y, double z, double dx, double dy, double dz,
                                        float damage, byte element) {
        CannonballEntity ball = new CannonballEntity(ModEntities.CANNONBALL.get(), level);
        ball.m_5602_(owner);
        ball.m_6034_(x, y, z);
        ball.damage = damage;
        ball.element = element;
        ball.f_19804_.m_135381_(ELEMENT, (int) element);
        // Kept so that neither the ship scan in m_8119_ nor m_5603_ ever strikes the ship that
        // fired the ball.
        ball.fromShip = ship.m_20148_();
        ball.m_37446_(new ItemStack(elementItem(element)));
        ball.m_6686_(dx, dy, dz, 2.2F, 1.5F);
        level.m_7967_(ball);
        return ball;
    }

    private static Item elementItem(byte e) {
        return switch (e) {
            case FIRE -> Items.f_42258_;
            case ICE -> Items.f_42363_;
            case LIGHTNING -> Items.f_151041_;
            case DARK -> Items.f_41999_;
            default -> Items.f_42200_;
        };
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ELEMENT, (int) PLAIN);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42200_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // On the client, the tick only draws one trail particle and returns: FIRE gets one
        // particle type and every other element another. All hit logic below therefore runs on the
        // server only.
        if (m_9236_().f_46443_) {
            m_9236_().m_7106_(this.f_19804_.m_135370_(ELEMENT) == FIRE ? ParticleTypes.f_123744_ : ParticleTypes.f_123762_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 0, 0, 0);
            return;
        }
        // Because of the pre-increment, the 81st server tick is the first that ends the ball.
        if (++life > 80) { m_146870_(); return; }

        // Proximity hit on enemy ships, including ships along this tick's swept motion.
        java.util.LinkedHashSet<ShipEntity> vessels = new java.util.LinkedHashSet<>(
                m_9236_().m_45976_(ShipEntity.class, this.m_20191_().m_82400_(16)));
        // The second query covers the box swept by this tick's motion plus 0.4, so a fast ball
        // cannot skip past a hull between ticks. The LinkedHashSet merges ships found by both
        // queries without duplicates.
        vessels.addAll(com.lorvanex.ships.prefab.DeckPhysics.nearby(
                m_9236_(), this.m_20191_().m_82369_(this.m_20184_()).m_82400_(0.4)));
        for (ShipEntity ship : vessels) {
            if (ship.m_20148_().equals(fromShip) || ship.combat() == null) continue;
            // Cheap box test first; prefab hulls must also pass a precise segment test.
            if (!ship.m_20191_().m_82400_(0.3).m_82381_(this.m_20191_())
                    || (ship instanceof com.lorvanex.ships.prefab.PrefabShipEntity pe
                         && !Double.isFinite(pe.hitDistance(this.m_20182_().m_82546_(this.m_20184_()),
                                                            this.m_20182_().m_82549_(this.m_20184_())))))
                continue;
            Entity owner = this.m_19749_();
            // Owners that are not players, or a null owner, skip this check, so such a ball may
            // damage any ship with combat.
            if (owner instanceof Player p
                    && !com.lorvanex.ships.combat.Hostility.canAttackShip(p, ship)) continue;
            ship.combat().damage(ship, damage, owner);
            // Passing null excludes no entity from the splash. The return means at most one ship
            // is damaged per tick.
            explode(null);
            return;
        }
    }

    @Override
    protected boolean m_5603_(Entity target) {
        if (!super.m_5603_(target)) return false;
        // Rejects targets whose m_20201_ entity carries the firing ship's id.
        if (target.m_20202_() != null && target.m_20201_().m_20148_().equals(fromShip)) return false;
        // Entity hits are refused on the client, so m_5790_ effectively acts on the server copy.
        if (m_9236_().f_46443_) return false;
        Entity owner = this.m_19749_();
        if (owner instanceof Player p && target instanceof LivingEntity le) {
            return com.lorvanex.ships.combat.Hostility.isEnemyOf(p, le);
        }
        return true;
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        if (m_9236_().f_46443_) return;
        Entity t = hit.m_82443_();
        // The direct target takes full damage and is then passed to explode, which skips it so it
        // is not hit a second time by the splash.
        if (t instanceof LivingEntity le) hurt(le, damage);
        explode(t);
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        if (!m_9236_().f_46443_) explode(null);
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
    }

    private void hurt(LivingEntity le, float amount) {
        Entity owner = this.m_19749_();
        le.m_6469_(m_9236_().m_269111_().m_269390_(this, owner), amount);
        // Only the field is read here; on the server, fire() has set it to the chosen element.
        switch (element) {
            case FIRE -> le.m_20254_(5);
            case ICE -> le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 2));
            case DARK -> le.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0));
            default -> { }
        }
    }

    private void explode(Entity direct) {
        // The cast relies on every caller reaching this method only on the server side.
        ServerLevel sl = (ServerLevel) m_9236_();
        sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 2, 0.4, 0.4, 0.4, 0);
        sl.m_8767_(element == ICE ? ParticleTypes.f_175821_
                 : element == FIRE ? ParticleTypes.f_123744_
                 : ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 14, 0.6, 0.6, 0.6, 0.05);
        sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11913_, SoundSource.NEUTRAL, 1.2F, 1.1F + this.f_19796_.m_188501_() * 0.3F);

        if (element == LIGHTNING) {
            net.minecraft.world.entity.LightningBolt bolt =
                    EntityType.f_20465_.m_20615_(sl);
            if (bolt != null) {
                bolt.m_6027_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                bolt.m_20874_(true);
                sl.m_7967_(bolt);
            }
        }
        // Area effect to non-friendly mobs.
        Entity owner = this.m_19749_();
        // Splash damage is half the base value, or 0.8 of it for LIGHTNING: with the default 9,
        // that is 4.5 or 7.2.
        AABB box = this.m_20191_().m_82400_(2.5);
        for (LivingEntity le : sl.m_45976_(LivingEntity.class, box)) {
            // The owner is never splashed by their own shot, and the direct target was already
            // hurt in m_5790_.
            if (le == direct || le == owner) continue;
            if (owner instanceof Player p && !com.lorvanex.ships.combat.Hostility.isEnemyOf(p, le)) continue;
            hurt(le, damage * (element == LIGHTNING ? 0.8F : 0.5F));
        }
        // Every path through explode ends the ball, so one impact never explodes twice.
        this.m_146870_();
    }
}
