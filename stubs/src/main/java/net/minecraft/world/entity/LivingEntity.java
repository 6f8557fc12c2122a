// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** An entity with health, hands, status effects and a head that turns. */
public abstract class LivingEntity extends Entity {
    /**
     * Every living entity here gets 20, whereas the game reads maximum health from each entity's
     * max-health attribute.
     */
    private static final float MAX_HEALTH = 20.0F;

    private float health = MAX_HEALTH;
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;

    public float f_20885_;
    public float f_20886_;
    public float f_20883_;
    public float f_20884_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
    }

    /**
     * Gives the attribute's default only, whereas the game reads the entity's own attribute value
     * with its modifiers.
     */
    public double m_21133_(Attribute attribute) {
        return attribute.m_22082_();
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    /** Swinging is only seen by watching clients, which are not rebuilt. */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
    }

    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    @Override
    protected void stubSetOld() {
        super.stubSetOld();
        this.f_20886_ = f_20885_;
        this.f_20884_ = f_20883_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        effects.values().removeIf(effect -> !effect.stubTick());
    }

    /** Posts LivingHurtEvent (cancelled = no damage); at no health, dies. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(this, source, amount))) return false;
        // The full amount is taken, with no armour, resistance or invulnerability frames as in the
        // game.
        health = Math.max(0.0F, health - amount);
        if (health <= 0.0F) m_6667_(source);
        return true;
    }

    /** Posts LivingDeathEvent (cancelled = does not die), then removes the entity. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        // Removed at once, whereas the game plays a death animation before removing a dying
        // entity.
        m_142687_(RemovalReason.KILLED);
    }

    /** Back to full health with no effects (used when a player respawns). */
    protected void stubRestore() {
        health = MAX_HEALTH;
        effects.clear();
    }
}
