// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

/** A person: profile, inventory, the open menu and an attack that recharges. */
public abstract class Player extends LivingEntity {
    /**
     * Fixed here, whereas the game derives the delay from the attack speed, which can change with
     * the held item.
     */
    private static final float ATTACK_DELAY_TICKS = 5.0F;

    private final GameProfile profile;
    private final Inventory inventory;
    private int containerCounter;
    private int attackStrengthTicker;

    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        m_20084_(profile.getId());
        this.inventory = new Inventory(this);
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public String m_6302_() {
        return profile.getName();
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.stubOffHand();
    }

    @Override
    protected float stubEyeHeight() {
        return 1.62F;
    }

    /**
     * Fixed false here, whereas the game reads the player's game mode.
     */
    public boolean m_7500_() {
        return false;
    }

    @Override
    public boolean m_5833_() {
        return false;
    }

    /** Container ids 1..100, in turn. */
    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Opens a menu on this side: the current one closes first. */
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        // The old menu is dropped without being closed, whereas the game's server player closes it
        // first.
        if (f_36096_ != f_36095_) f_36096_ = f_36095_;
        int id = nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(id, inventory, this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        return OptionalInt.of(id);
    }

    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // Spawned at rest and ignoring includeThrowerName, whereas the game gives a dropped item a
        // throw velocity and a pickup delay.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }

    /** 0 just after an attack, 1 when fully recharged. */
    public float m_36403_(float partialTicks) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTicks) / ATTACK_DELAY_TICKS));
    }

    /** Posts AttackEntityEvent (cancelled = no attack); damage scales with the recharge. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        float charge = m_36403_(0.5F);
        float damage = (float) m_21133_(Attributes.f_22281_) * (0.2F + charge * charge * 0.8F);
        attackStrengthTicker = 0;
        if (damage > 0.0F) target.m_6469_(m_9236_().m_269111_().m_269333_(this), damage);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        attackStrengthTicker++;
    }

    /**
     * Does nothing here, whereas the game's server player sends the message to its client.
     */
    public void m_5661_(Component message, boolean actionBar) {
    }
}
