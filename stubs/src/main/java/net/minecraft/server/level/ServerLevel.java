// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * A level on the server: it adds entities, ticks them and keeps the saved data. Its one biome is
 * ocean; nothing is generated, so the blocks are only what is placed.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final int SEA_LEVEL = 63;
    private static final Holder<Biome> OCEAN = new Holder.Reference<>(
            ResourceKey.m_135785_(ResourceKey.<Biome>createRegistryKey(new ResourceLocation("minecraft", "worldgen/biome")),
                    new ResourceLocation("minecraft", "ocean")),
            new Biome(), List.of(BiomeTags.f_207603_));

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Set<Long> forcedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        ResourceLocation id = dimension.m_135782_();
        java.nio.file.Path dir = dimension == Level.f_46428_
                ? server.getWorldPath()
                : server.getWorldPath().resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_());
        this.dataStorage = new DimensionDataStorage(dir.resolve("data").toFile());
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** Advances game time and ticks every entity that rides nothing (riders tick with their vehicle). */
    public void tick() {
        stubAdvanceTime();
        for (Entity entity : stubEntities()) {
            if (!entity.m_213877_() && !entity.m_20159_()) entity.stubTick();
        }
    }

    /** Posts EntityJoinLevelEvent (cancelled = not added), then adds the entity. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || m_6815_(entity.m_19879_()) != null) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        if (entity.m_9236_() != this) entity.stubSetLevel(this);
        stubAddEntity(entity);
        return true;
    }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        return stubEntity(uuid);
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : stubEntities()) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    /** Particles are not rebuilt; returns how many were asked for. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        return count;
    }

    /** Marks a chunk forced or not; true when that changed. */
    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        long key = new ChunkPos(chunkX, chunkZ).m_45588_();
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    public Set<Long> m_8902_() {
        return forcedChunks;
    }

    /** Every chunk of the block map exists. */
    public boolean m_7232_(int chunkX, int chunkZ) {
        return true;
    }

    public BlockPos m_220360_() {
        return new BlockPos(0, SEA_LEVEL + 1, 0);
    }

    public int m_5736_() {
        return SEA_LEVEL;
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        return OCEAN;
    }
}
