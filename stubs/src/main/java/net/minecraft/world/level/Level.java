// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A dimension: blocks in a map (absent = air), entities by id and UUID, game time. A client view
 * made with {@link #Level(Level, boolean)} shares all of it and is equal to the level it mirrors.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ =
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    /**
     * Every level here builds from -64 up to, but not including, 320, which is the overworld's
     * range. In the game, each dimension's type sets its own heights.
     */
    private static final int MIN_BUILD_HEIGHT = -64;
    private static final int MAX_BUILD_HEIGHT = 320;
    private static final RegistryAccess REGISTRIES = new RegistryAccess() {
        @Override
        public <T> HolderGetter<T> m_255025_(ResourceKey<? extends Registry<T>> registryKey) {
            return new HolderGetter<>() {
            };
        }
    };

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final State state;
    private final DamageSources damageSources = new DamageSources();

    /** What a level and its client views share. */
    private static final class State {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<Integer, Entity> byId = new LinkedHashMap<>();
        final Map<UUID, Entity> byUuid = new HashMap<>();
        final WorldBorder border = new WorldBorder();
        long gameTime;
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.state = new State();
    }

    protected Level(Level mirrorOf, boolean isClientSide) {
        this.dimension = mirrorOf.dimension;
        this.f_46443_ = isClientSide;
        this.state = mirrorOf.state;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return state.gameTime;
    }

    /** One more tick of game time. */
    protected void stubAdvanceTime() {
        state.gameTime++;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public RegistryAccess m_9598_() {
        return REGISTRIES;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public WorldBorder m_6857_() {
        return state.border;
    }

    public int m_141937_() {
        return MIN_BUILD_HEIGHT;
    }

    public int m_151558_() {
        return MAX_BUILD_HEIGHT;
    }

    // --- blocks ----------------------------------------------------------------------------

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Outside the build height this still gives air, unlike the game, which gives void air
        // there.
        BlockState here = state.blocks.get(pos.m_7949_());
        return here == null ? Blocks.f_50016_.m_49966_() : here;
    }

    /**
     * The flags are not read here: nothing around the block is updated and no client is told. In
     * the game, flag 3 does both.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState blockState, int flags) {
        if (pos.m_123342_() < MIN_BUILD_HEIGHT || pos.m_123342_() >= MAX_BUILD_HEIGHT) return false;
        if (blockState.m_60795_()) {
            state.blocks.remove(pos.m_7949_());
        } else {
            state.blocks.put(pos.m_7949_(), blockState);
        }
        return true;
    }

    /** The placed blocks (every other one is air). */
    protected Map<BlockPos, BlockState> stubBlocks() {
        return state.blocks;
    }

    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).stubFluidState();
    }

    /** No stand-in block has a block entity. */
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    /** Every chunk of the block map is there; only the build height bounds a level. */
    public boolean m_46805_(BlockPos pos) {
        return pos.m_123342_() >= MIN_BUILD_HEIGHT && pos.m_123342_() < MAX_BUILD_HEIGHT;
    }

    public boolean m_46832_(BlockPos from, BlockPos to) {
        return to.m_123342_() >= MIN_BUILD_HEIGHT && from.m_123342_() < MAX_BUILD_HEIGHT;
    }

    /**
     * Only block shapes count here; the game also checks entities with hard collision and the
     * world border.
     */
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        return !m_186434_(entity, box).iterator().hasNext();
    }

    /** Traces a ray block by block; the first block that stops it is hit. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from;
        Vec3 to = context.to;
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        Direction face = null;
        double t = 0.0;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState here = m_8055_(pos);
            // A stopping block counts as a full cube and context.block is never read, unlike the
            // game, which clips against the block's collider or outline shape.
            boolean stops = here.stubCollides()
                    || context.fluid != ClipContext.Fluid.NONE && !here.stubFluidState().m_76178_();
            if (stops) {
                if (face == null) return new BlockHitResult(from, Direction.UP, pos, true);
                Vec3 at = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(at, face, pos, false);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.m_82426_(to, face == null ? Direction.UP : face, BlockPos.m_274446_(to));
    }

    // --- entities --------------------------------------------------------------------------

    /** Only a server level adds entities. */
    @Override
    public boolean m_7967_(Entity entity) {
        return false;
    }

    /** Records the entity in this level and tells it so. */
    protected void stubAddEntity(Entity entity) {
        state.byId.put(entity.m_19879_(), entity);
        state.byUuid.put(entity.m_20148_(), entity);
        entity.onAddedToWorld();
    }

    /** Forgets the entity (if it was here) and tells it so. */
    public void stubRemoveEntity(Entity entity) {
        if (state.byId.remove(entity.m_19879_(), entity)) {
            state.byUuid.remove(entity.m_20148_(), entity);
            entity.onRemovedFromWorld();
        }
    }

    /** The entities here, in the order they were added. */
    public Collection<Entity> stubEntities() {
        return new ArrayList<>(state.byId.values());
    }

    @Nullable
    public Entity m_6815_(int id) {
        return state.byId.get(id);
    }

    @Nullable
    protected Entity stubEntity(UUID uuid) {
        return state.byUuid.get(uuid);
    }

    /**
     * Spectators are not left out here, unlike the game, whose two-argument form skips them.
     */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : state.byId.values()) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(state.byId.values())) {
            if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    // --- sound and particles are not rebuilt -----------------------------------------------

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Level other && other.state == state;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(state);
    }

    @Override
    public String toString() {
        return (f_46443_ ? "ClientLevel[" : "ServerLevel[") + dimension.m_135782_() + "]";
    }
}
