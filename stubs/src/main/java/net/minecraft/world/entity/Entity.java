// Stand-in for Minecraft 1.20.1 + Forge (IForgeEntity hooks), written for this project from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Something in a level: id and UUID, position, box, motion, rotation, riders and vehicle, tags,
 * persistent data. It moves only by what it is given (no collision physics).
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private boolean onGround;
    private boolean noGravity;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData = new CompoundTag();
    @Nullable
    private RemovalReason removalReason;
    private int fireTicks;

    public int f_19797_;
    public float f_19859_;
    public boolean f_19794_;
    public boolean f_19862_;
    public boolean f_19863_;
    public float f_19789_;
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.stubDimensions();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public void m_7350_(EntityDataAccessor<?> accessor) {
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public Level m_9236_() {
        return level;
    }

    /** Moves this entity's record to another level (the caller adds it there). */
    public void stubSetLevel(Level level) {
        this.level = level;
    }

    @Nullable
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel server ? server.m_7654_() : null;
    }

    /**
     * Gives the type's registry path as plain text, or "entity" when the type has no key; unlike
     * the game, no translatable name is used.
     */
    public Component m_7755_() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return Component.m_237113_(key == null ? "entity" : key.m_135815_());
    }

    public void m_213846_(Component message) {
    }

    public boolean m_20310_(int level) {
        return false;
    }

    // --- position, rotation, box ---------------------------------------------------------

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public ChunkPos m_146902_() {
        return new ChunkPos((int) Math.floor(m_20185_()) >> 4, (int) Math.floor(m_20189_()) >> 4);
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = m_142242_();
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_146922_(yRot);
        this.xRot = xRot;
        this.f_19859_ = this.yRot;
        m_6034_(x, y, z);
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
        for (Entity passenger : passengers) {
            m_19956_(passenger, Entity::m_6034_);
        }
    }

    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        this.xRot = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }

    public void m_5616_(float yHeadRot) {
    }

    public Vec3 m_146892_() {
        return position.m_82520_(0.0, stubEyeHeight(), 0.0);
    }

    /** Height of the eyes above the feet. */
    protected float stubEyeHeight() {
        return dimensions.f_20378_ * 0.85F;
    }

    /** The unit vector the entity looks along, from its yaw and pitch. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Direction m_6350_() {
        return Direction.m_122364_(yRot);
    }

    public AABB m_20191_() {
        return bb;
    }

    public void m_20011_(AABB box) {
        this.bb = box;
    }

    protected AABB m_142242_() {
        return dimensions.stubBoxAt(m_20185_(), m_20186_(), m_20189_());
    }

    public AABB m_6921_() {
        return bb;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.stubDimensions();
    }

    /**
     * Always measures the standing pose and posts no event, while the game measures the current
     * pose and Forge posts a size event.
     */
    public void m_6210_() {
        this.dimensions = m_6972_(Pose.STANDING);
        m_20011_(m_142242_());
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return position.m_82557_(other.position);
    }

    // --- motion ----------------------------------------------------------------------------

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = deltaMovement.m_82520_(x, y, z);
    }

    /** Moves by exactly the given delta; the stand-in has no collision physics. */
    public void m_6478_(MoverType type, Vec3 delta) {
        this.f_19862_ = false;
        this.f_19863_ = false;
        m_6034_(m_20185_() + delta.f_82479_, m_20186_() + delta.f_82480_, m_20189_() + delta.f_82481_);
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20254_(int seconds) {
        this.fireTicks = Math.max(fireTicks, seconds * 20);
    }

    // --- life ------------------------------------------------------------------------------

    /** One tick in the level, then the riders' ticks, each rider placed by this vehicle. */
    public final void stubTick() {
        stubSetOld();
        f_19797_++;
        m_8119_();
        for (Entity passenger : List.copyOf(passengers)) {
            if (passenger.m_213877_() || passenger.vehicle != this) continue;
            passenger.m_20256_(Vec3.f_82478_);
            passenger.stubTick();
            if (passenger.vehicle == this) m_19956_(passenger, Entity::m_6034_);
        }
    }

    /** Remembers this tick's rotation before it changes. */
    protected void stubSetOld() {
        this.f_19859_ = yRot;
    }

    /**
     * Only counts down fire, with one point of damage whenever the count is a multiple of 20; the
     * game's base tick also handles water, lava, fire immunity and more.
     */
    public void m_8119_() {
        if (fireTicks > 0) {
            if (fireTicks % 20 == 0) m_6469_(new DamageSource("onFire", null, null), 1.0F);
            fireTicks--;
        }
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** Removes the entity: riders leave, it leaves its vehicle, and its level forgets it. */
    public void m_142687_(RemovalReason reason) {
        if (removalReason != null) return;
        this.removalReason = reason;
        m_20153_();
        for (Entity passenger : List.copyOf(passengers)) passenger.stubDetach();
        m_8127_();
        stubDetach();
        level.stubRemoveEntity(this);
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_5833_() {
        return false;
    }

    public void onAddedToWorld() {
    }

    public void onRemovedFromWorld() {
    }

    // --- riding ----------------------------------------------------------------------------

    @Nullable
    public Entity m_20202_() {
        return vehicle;
    }

    public Entity m_20201_() {
        Entity root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }

    public List<Entity> m_20197_() {
        return List.copyOf(passengers);
    }

    @Nullable
    public Entity m_146895_() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    /** Starts riding after EntityMountEvent; a cancelled event leaves everything as it was. */
    public boolean m_7998_(Entity vehicle, boolean force) {
        // The force flag is never read: unless forced, the game also asks whether the rider can
        // ride and whether the vehicle takes it.
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity v = vehicle; v != null; v = v.vehicle) {
            if (v == this) return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true))) return false;
        if (this.vehicle != null) {
            m_8127_();
            if (this.vehicle != null) return false;
        }
        this.vehicle = vehicle;
        // A player goes ahead of riders that are not players (a ship's hull displays), so it is the first passenger.
        vehicle.passengers.add(this instanceof Player && !(vehicle.m_146895_() instanceof Player) ? 0 : vehicle.passengers.size(), this);
        vehicle.m_19956_(this, Entity::m_6034_);
        return true;
    }

    /** Leaves the vehicle after EntityMountEvent; a cancelled event keeps the rider on. */
    public void m_8127_() {
        if (vehicle == null) return;
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false))) return;
        stubDetach();
    }

    private void stubDetach() {
        Entity old = vehicle;
        if (old == null) return;
        this.vehicle = null;
        old.m_20351_(this);
    }

    protected void m_20351_(Entity passenger) {
        passengers.remove(passenger);
    }

    public void m_20153_() {
        for (Entity passenger : List.copyOf(passengers)) passenger.m_8127_();
    }

    /**
     * Places the rider at three quarters of this entity's height; the game also adds the rider's
     * own riding offset.
     */
    protected void m_19956_(Entity passenger, MoveFunction callback) {
        callback.m_20372_(passenger, m_20185_(), m_20186_() + dimensions.f_20378_ * 0.75, m_20189_());
    }

    @Nullable
    public LivingEntity m_6688_() {
        return null;
    }

    // --- interaction -----------------------------------------------------------------------

    public boolean m_6087_() {
        return false;
    }

    public boolean m_7337_(Entity other) {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public float m_6143_() {
        return 0.0F;
    }

    public InteractionResult m_7111_(Player player, Vec3 location, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ItemStack getPickedResult(@Nullable HitResult target) {
        return ItemStack.f_41583_;
    }

    // --- tags, data, capabilities ----------------------------------------------------------

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        return capability.stubGet(this);
    }

    /**
     * The layout differs from the game's: position and motion are compounds of x, y and z rather
     * than lists of doubles, yaw and pitch are two floats rather than a Rotation list, and Fire is
     * an int rather than a short.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", xyz(position));
        tag.m_128365_("Motion", xyz(deltaMovement));
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128405_("Fire", fireTicks);
        tag.m_128362_("UUID", uuid);
        ListTag tagList = new ListTag();
        for (String t : tags) tagList.add(StringTag.m_129297_(t));
        tag.m_128365_("Tags", tagList);
        tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Pos")) {
            Vec3 pos = vec(tag.m_128469_("Pos"));
            m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        }
        // Motion is kept as stored, while the game zeroes any component whose size exceeds 10.
        if (tag.m_128441_("Motion")) deltaMovement = vec(tag.m_128469_("Motion"));
        m_146922_(tag.m_128457_("Yaw"));
        xRot = tag.m_128457_("Pitch");
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        fireTicks = tag.m_128451_("Fire");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        tags.clear();
        ListTag tagList = tag.m_128437_("Tags", 8);
        for (int i = 0; i < tagList.size(); i++) tags.add(tagList.m_128778_(i));
        persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    private static CompoundTag xyz(Vec3 v) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("x", v.f_82479_);
        tag.m_128347_("y", v.f_82480_);
        tag.m_128347_("z", v.f_82481_);
        return tag;
    }

    private static Vec3 vec(CompoundTag tag) {
        return new Vec3(tag.m_128459_("x"), tag.m_128459_("y"), tag.m_128459_("z"));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + position + "]";
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
