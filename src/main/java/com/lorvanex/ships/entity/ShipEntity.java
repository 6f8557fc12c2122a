package com.lorvanex.ships.entity;

import com.lorvanex.ships.LorvaNexShips;
import com.lorvanex.ships.combat.ShipCombat;
import com.lorvanex.ships.config.ShipsConfig;
import com.lorvanex.ships.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The ship hull.
 *
 * <p>The hull is rendered out of {@link Display.BlockDisplay} entities, all of them riding on
 * this entity at ship-local offsets. Two things are tracked separately:
 * <ul>
 *   <li><b>{@link #passengerOffsets}</b> — every entity attached to the hull (hull blocks AND
 *       the players riding it), used to place each rider relative to the moving ship.</li>
 *   <li><b>{@link #hullDisplayIds}</b> — the hull block displays, a subset of the above.</li>
 * </ul>
 *
 * <p><b>Movement is server-authoritative</b>: the captain steers, the server moves the entity.
 * Riders are carried by vanilla passenger positioning.
 */
public class ShipEntity extends Entity {

    @SuppressWarnings("unchecked")
    private static final EntityDataAccessor<CompoundTag> DATA_PASSENGER_OFFSETS = SynchedEntityData
        .m_135353_(ShipEntity.class, EntityDataSerializers.f_135042_);

    /** Rider entity UUID → local offset from the ship origin (rotated with the ship at runtime). */
    private final Map<UUID, Vec3> passengerOffsets = new HashMap<>();
    /** Subset of {@link #passengerOffsets}'s keys that are hull block displays (not riders). */
    private final List<UUID> hullDisplayIds = new ArrayList<>();

    // --- Movement state (server side) ------------------------------------------------------

    /** Held input flags from the captain's latest steering input. */
    private boolean inputForward;
    private boolean inputBack;
    private boolean inputLeft;
    private boolean inputRight;
    private boolean inputUp;
    private boolean inputDown;
    /** Current signed forward speed (blocks/tick); negative = reversing. */
    private double forwardSpeed;

    /** Has the pilot sent any non-empty input during this ship's lifetime? */
    private boolean pilotInputSeen;
    /** Consecutive ticks of "asked to move but blocked" — drives the stuck hint. */
    private int pinnedTicks;

    /** Gate: false until {@link #allowDismounts()} or removal; {@link #resetDismountGuard()} closes it again. */
    private boolean dismountsAllowed;
    /** Suppresses offset syncing during the bulk hull despawn. */
    private boolean suppressOffsetSync;

    /** Hull footprint for building the axis-aligned collision box ({@link #m_142242_()}). */
    private double hullSizeX = 8;
    private double hullSizeZ = 8;
    /** Offset of the hull footprint's center from the captain's seat (the entity origin). */
    private double hullCenterOffX;
    private double hullCenterOffZ;
    /** Total height of the hull box. */
    private float hullBoxHeight = 8;
    /** Depth of the hull box below the entity origin. */
    private float hullBoxBelow;
    /** Bound on {@link #m_142242_()}'s horizontal extent at any yaw. */
    private float hullDiagonal = 8;

    /** HP, cannons and escort AI while the ship fights; null for a ship without combat. */
    @Nullable
    private ShipCombat combat;

    public ShipEntity(EntityType<? extends Entity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /**
     * Size and position the collision box from the hull's footprint, measured from the captain's
     * seat (the ship's entity origin).
     *
     * @param size          hull footprint size
     * @param wheelRelative captain seat position relative to hull cell (0,0,0)
     */
    public void configureHullBounds(Vec3i size, Vec3i wheelRelative) {
        // Each size is clamped to at least 1, so the box and the diagonal below never collapse to
        // zero.
        this.hullSizeX = Math.max(1, size.m_123341_());
        this.hullSizeZ = Math.max(1, size.m_123343_());
        this.hullBoxHeight = Math.max(1, size.m_123342_());
        // Clamped to [0, hullBoxHeight] so the box never starts above the captain's seat and its
        // top never ends up below the seat.
        this.hullBoxBelow = Math.max(0, Math.min(wheelRelative.m_123342_(), this.hullBoxHeight));
        // Footprint center relative to the center of the captain's seat cell.
        this.hullCenterOffX = this.hullSizeX / 2.0 - (wheelRelative.m_123341_() + 0.5);
        this.hullCenterOffZ = this.hullSizeZ / 2.0 - (wheelRelative.m_123343_() + 0.5);
        // Example: an 8 by 8 footprint gives about 11.31, the widest the rotated footprint can
        // get.
        this.hullDiagonal = (float) Math.sqrt(this.hullSizeX * this.hullSizeX + this.hullSizeZ * this.hullSizeZ);
        this.m_6210_();
    }

    public double hullSizeX() {
        return this.hullSizeX;
    }

    public double hullSizeZ() {
        return this.hullSizeZ;
    }

    /** Depth of the hull box below the entity origin. */
    public float hullBelow() {
        return this.hullBoxBelow;
    }

    public double hullCenterOffX() {
        return this.hullCenterOffX;
    }

    public double hullCenterOffZ() {
        return this.hullCenterOffZ;
    }

    public @Nullable ShipCombat combat() {
        return this.combat;
    }

    public void setCombat(@Nullable ShipCombat combat) {
        this.combat = combat;
    }

    /** Width is the hull diagonal, so the footprint fits at any yaw. */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(this.hullDiagonal, this.hullBoxHeight);
    }

    /** The hull's axis-aligned bounding box at its current yaw, y anchored at the captain's seat. */
    @Override
    protected AABB m_142242_() {
        double yawRad = Math.toRadians(this.m_146908_());
        double sin = Math.abs(Math.sin(yawRad));
        double cos = Math.abs(Math.cos(yawRad));
        // Extents of the rotated rectangle. Example: 8 by 4 at 90 degrees gives halfX 2 and halfZ
        // 4. An 8 by 8 hull at 45 degrees gives about 5.66 on both, which is half the diagonal.
        double halfX = (this.hullSizeX * cos + this.hullSizeZ * sin) / 2.0;
        double halfZ = (this.hullSizeX * sin + this.hullSizeZ * cos) / 2.0;

        // Rotate the captain-origin offset into world space (same convention as carrying riders).
        Vec3 center = new Vec3(this.hullCenterOffX, 0, this.hullCenterOffZ)
            .m_82524_((float) -yawRad);
        double cx = this.m_20185_() + center.f_82479_;
        double cz = this.m_20189_() + center.f_82481_;
        double minY = this.m_20186_() - this.hullBoxBelow;

        return new AABB(cx - halfX, minY, cz - halfZ, cx + halfX, minY + this.hullBoxHeight, cz + halfZ);
    }

    // --- Spawning --------------------------------------------------------------------------

    /** Spawn a hull at {@code pos} in world space. The caller owns captain + hull-display setup. */
    public static ShipEntity create(ServerLevel level, Vec3 pos, float yaw) {
        ShipEntity ship = new ShipEntity(ModEntities.SHIP.get(), level);
        ship.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0);
        level.m_7967_(ship);
        return ship;
    }

    // --- Passenger pinning -----------------------------------------------------------------

    /** No controlling passenger; steering goes through {@link #setPilotInput}. */
    @Override
    public @Nullable LivingEntity m_6688_() {
        return null;
    }

    /** The captain: the first passenger, if it is a player. */
    public @Nullable Player getCaptain() {
        Entity first = this.m_146895_();
        return first instanceof Player player ? player : null;
    }

    /** Mount {@code passenger} at {@code localOffset} (ship-local, captain-origin space). */
    public void mountPassengerAt(Entity passenger, Vec3 localOffset) {
        // The offset is stored before mounting, so the first positioning call finds it instead of
        // falling back to the origin.
        this.passengerOffsets.put(passenger.m_20148_(), localOffset);
        passenger.m_7998_(this, true);
        this.syncPassengerOffsets();
    }

    /**
     * Spawn a rendered hull block as a riding Block Display.
     *
     * @return the spawned display
     */
    public Display.BlockDisplay spawnHullDisplay(ServerLevel level, Vec3 localOffset, BlockState state) {
        Display.BlockDisplay display = new Display.BlockDisplay(EntityType.f_268573_, level);
        CompoundTag tag = display.m_20240_(new CompoundTag());
        tag.m_128365_("block_state", NbtUtils.m_129202_(state));
        display.m_20258_(tag);
        display.m_7678_(
            this.m_20185_() + localOffset.f_82479_,
            this.m_20186_() + localOffset.f_82480_,
            this.m_20189_() + localOffset.f_82481_,
            this.m_146908_(), 0
        );
        level.m_7967_(display);
        // As in mountPassengerAt, the id and offset are recorded before mounting.
        this.passengerOffsets.put(display.m_20148_(), localOffset);
        this.hullDisplayIds.add(display.m_20148_());
        display.m_7998_(this, true);
        return display;
    }

    /** Kill and forget every hull block display. */
    public void despawnHull() {
        // Keeps each per-display dismount from pushing its own sync. The single sync runs after
        // the loop, and finally clears the flag even if a kill throws.
        this.suppressOffsetSync = true;
        try {
            // Iterates over a copy because m_20351_ removes ids from hullDisplayIds, and the list
            // must not change mid-loop.
            for (UUID id : new ArrayList<>(this.hullDisplayIds)) {
                if (this.m_9236_() instanceof ServerLevel serverLevel) {
                    Entity entity = serverLevel.m_8791_(id);
                    if (entity != null) {
                        entity.m_146870_();
                    }
                }
                // The offset is dropped even when the entity is no longer loaded, so no stale hull
                // ids remain.
                this.passengerOffsets.remove(id);
            }
        } finally {
            this.suppressOffsetSync = false;
        }
        this.hullDisplayIds.clear();
        this.syncPassengerOffsets();
    }

    /**
     * Places each rider at its local offset rotated by the ship's CURRENT yaw.
     */
    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction callback) {
        // A passenger without a recorded offset is placed at the ship origin.
        Vec3 local = this.passengerOffsets.getOrDefault(passenger.m_20148_(), Vec3.f_82478_);
        Vec3 rotated = local.m_82524_((float) -Math.toRadians(this.m_146908_()));
        callback.m_20372_(passenger,
            this.m_20185_() + rotated.f_82479_,
            this.m_20186_() + rotated.f_82480_,
            this.m_20189_() + rotated.f_82481_);
    }

    /** A rider leaving forgets its offset; the server re-syncs the offsets to clients. */
    @Override
    public void m_20351_(Entity passenger) {
        super.m_20351_(passenger);
        this.passengerOffsets.remove(passenger.m_20148_());
        this.hullDisplayIds.remove(passenger.m_20148_());
        if (!this.m_9236_().f_46443_) {
            this.syncPassengerOffsets();
        }
    }

    /** Push {@link #passengerOffsets} to clients. */
    public void syncPassengerOffsets() {
        // Nothing is sent from the client side, during a bulk despawn, or once the ship is
        // removed.
        if (this.m_9236_().f_46443_ || this.suppressOffsetSync || this.m_213877_()) {
            return;
        }
        ListTag entries = new ListTag();
        // The whole map is re-sent on every change, so the payload grows with the number of hull
        // blocks and riders.
        for (Map.Entry<UUID, Vec3> entry : this.passengerOffsets.entrySet()) {
            CompoundTag e = new CompoundTag();
            e.m_128362_("u", entry.getKey());
            e.m_128347_("x", entry.getValue().f_82479_);
            e.m_128347_("y", entry.getValue().f_82480_);
            e.m_128347_("z", entry.getValue().f_82481_);
            entries.add(e);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("e", entries);
        this.f_19804_.m_135381_(DATA_PASSENGER_OFFSETS, root);
    }

    /** Client: rebuild the offset map when the synced tag arrives/changes. */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (DATA_PASSENGER_OFFSETS.equals(key) && this.m_9236_().f_46443_) {
            // The client replaces its map rather than merging, so entries the server dropped
            // disappear here too.
            this.passengerOffsets.clear();
            // 10 = compound tag type
            ListTag entries = this.f_19804_.m_135370_(DATA_PASSENGER_OFFSETS).m_128437_("e", 10);
            for (int i = 0; i < entries.size(); i++) {
                CompoundTag e = entries.m_128728_(i);
                this.passengerOffsets.put(e.m_128342_("u"), new Vec3(
                    e.m_128459_("x"), e.m_128459_("y"), e.m_128459_("z")));
            }
        }
    }

    /** Open the dismount gate. */
    public void allowDismounts() {
        this.dismountsAllowed = true;
    }

    /** Close the dismount gate again, e.g. for a new captain taking the helm. */
    public void resetDismountGuard() {
        this.dismountsAllowed = false;
    }

    /** True once dismounts were allowed or the ship has been removed. */
    public boolean dismountsAllowed() {
        return this.dismountsAllowed || this.m_213877_();
    }

    /** Any removal opens the dismount gate. */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Set before super so anything that checks the gate while removal runs already sees it
        // open.
        this.dismountsAllowed = true;
        super.m_142687_(reason);
    }

    // --- Data / persistence ----------------------------------------------------------------

    @Override
    protected void m_8097_() {
        // Starts empty. A missing "e" list reads back as no entries on the client.
        this.f_19804_.m_135372_(DATA_PASSENGER_OFFSETS, new CompoundTag());
    }

    // Nothing is persisted.
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    // --- Interaction -----------------------------------------------------------------------

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_7337_(Entity entity) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    // --- Movement (server-authoritative) ----------------------------------------------------

    /**
     * Latest steering input; ignored unless sent by the captain. The server takes only intent
     * from the captain, never position.
     */
    public void setPilotInput(Player player, boolean forward, boolean back, boolean left, boolean right,
                              boolean up, boolean down) {
        // Reference check. Input from anyone else is dropped, and the previous held flags stay in
        // effect.
        if (this.getCaptain() != player) {
            return;
        }
        // Logs only on the first non-empty input in this ship's lifetime.
        if (!this.pilotInputSeen && (forward || back || left || right || up || down)) {
            this.pilotInputSeen = true;
            LorvaNexShips.LOGGER.info("[Ships] Pilot input active for ship entity {} (captain: {}).",
                this.m_19879_(), player.m_6302_());
        }
        this.inputForward = forward;
        this.inputBack = back;
        this.inputLeft = left;
        this.inputRight = right;
        this.inputUp = up;
        this.inputDown = down;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Without this, the last held input would keep the ship moving after the captain leaves.
        if (this.getCaptain() == null) {
            // No captain: drop all held input.
            this.inputForward = this.inputBack = this.inputLeft = this.inputRight = this.inputUp = this.inputDown = false;
        }
        // Combat ticks first; when it moved the ship itself (escort AI, sinking), steering is skipped.
        if (this.combat != null && this.combat.tick(this)) {
            return;
        }
        this.tickMovement();
    }

    /** Top speed (blocks/tick) under the captain's steering. */
    protected double sailingSpeed() {
        return ShipsConfig.SAIL_MAX_SPEED.get();
    }

    /** Turn rate (degrees/tick) under the captain's steering. */
    protected double sailingTurnSpeed() {
        return ShipsConfig.SAIL_TURN_SPEED_DEGREES.get();
    }

    /** Raise the forward speed to at least {@code speed}, whatever the captain holds. */
    protected void boostForwardMotion(double speed) {
        this.forwardSpeed = Math.max(this.forwardSpeed, speed);
    }

    /** Drop the held input and the forward speed, so the ship stops under its own power. */
    protected void stopPilotMotion() {
        this.inputForward = this.inputBack = this.inputLeft = this.inputRight = this.inputUp = this.inputDown = false;
        this.forwardSpeed = 0;
    }

    /** Forward/back and yaw from the steering input, vertical from up/down; linear acceleration. */
    protected void tickMovement() {
        double maxSpeed = this.sailingSpeed();
        double accel = ShipsConfig.SAIL_ACCELERATION.get();
        double turnSpeed = this.sailingTurnSpeed();

        // Forward / backward along the hull: steady accel, reverse capped at half max speed.
        if (this.inputForward) {
            // Speeds change by accel per tick in both directions. Example: with maxSpeed 0.5 and
            // accel 0.05, forward speed peaks at 0.5, reverse at -0.25, and a coast from full
            // speed stops in 10 ticks.
            this.forwardSpeed = Math.min(maxSpeed, this.forwardSpeed + accel);
        } else if (this.inputBack) {
            this.forwardSpeed = Math.max(-maxSpeed * 0.5, this.forwardSpeed - accel);
        } else if (this.forwardSpeed > 0) {
            // With no forward or back input, speed decays toward zero at the same rate and never
            // overshoots past it.
            this.forwardSpeed = Math.max(0, this.forwardSpeed - accel);
        } else if (this.forwardSpeed < 0) {
            this.forwardSpeed = Math.min(0, this.forwardSpeed + accel);
        }

        // Steering: yaw turns while held.
        if (this.inputLeft) {
            this.m_146922_(this.m_146908_() - (float) turnSpeed);
        }
        if (this.inputRight) {
            this.m_146922_(this.m_146908_() + (float) turnSpeed);
        }
        this.m_5616_(this.m_146908_());

        // Vertical movement applies max speed immediately, no acceleration.
        double vertical = 0;
        if (this.inputUp) {
            // Holding up and down together cancels out to zero vertical movement.
            vertical += maxSpeed;
        }
        if (this.inputDown) {
            vertical -= maxSpeed;
        }

        // Yaw convention matches hull placement: forward vector = (-sin(yaw), 0, cos(yaw)).
        double yawRad = Math.toRadians(this.m_146908_());
        // Example: yaw 0 moves along +z, and yaw 90 moves along -x.
        double dx = -Math.sin(yawRad) * this.forwardSpeed;
        double dz = Math.cos(yawRad) * this.forwardSpeed;
        this.m_6478_(MoverType.SELF, new Vec3(dx, vertical, dz));

        // Hitting a wall halves the forward speed.
        if (this.f_19862_) {
            // Applies on every tick with a horizontal collision, so pushing into a wall keeps
            // halving the speed toward zero.
            this.forwardSpeed *= 0.5;
        }

        // Stuck hint: every 60 ticks of asking to move while blocked, tell the captain.
        boolean askingToMove = this.inputForward || this.inputBack || this.inputUp || this.inputDown;
        boolean blocked = this.f_19862_ || this.f_19863_;
        if (askingToMove && blocked) {
            this.pinnedTicks++;
            // At 20 ticks per second this repeats about every 3 seconds while pinned. The counter
            // resets as soon as the ship moves freely or the input stops.
            if (this.pinnedTicks % 60 == 0 && this.getCaptain() instanceof ServerPlayer captain) {
                captain.m_5661_(Component.m_237113_(
                    "§e[Ships] The hull is wedged against terrain -- try rising (Space) or backing off (S)."), true);
            }
        } else {
            this.pinnedTicks = 0;
        }
    }
}
