// Stand-in for Minecraft 1.20.1 + Forge, written for this project from the mod's calls.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Path;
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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A level on the server: it adds entities, ticks them and keeps the saved data, its blocks and its
 * entities. Its one biome is ocean; nothing is generated, so the blocks are only what is placed.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final int SEA_LEVEL = 63;
    private static final Holder<Biome> OCEAN = new Holder.Reference<>(
            ResourceKey.m_135785_(ResourceKey.<Biome>createRegistryKey(new ResourceLocation("minecraft", "worldgen/biome")),
                    new ResourceLocation("minecraft", "ocean")),
            new Biome(), List.of(BiomeTags.f_207603_));

    private final MinecraftServer server;
    private final Path dir;
    private final DimensionDataStorage dataStorage;
    private final Set<Long> forcedChunks = new HashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        ResourceLocation id = dimension.m_135782_();
        this.dir = dimension == Level.f_46428_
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

    @Override
    public boolean m_7967_(Entity entity) {
        return add(entity, false);
    }

    /** Posts EntityJoinLevelEvent (cancelled = not added), then adds the entity. */
    private boolean add(Entity entity, boolean loadedFromDisk) {
        if (entity.m_213877_() || m_6815_(entity.m_19879_()) != null) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) return false;
        if (entity.m_9236_() != this) entity.stubSetLevel(this);
        stubAddEntity(entity);
        return true;
    }

    /**
     * Writes the blocks to region/blocks.dat, and the entities the game saves (riders with their vehicle) to
     * entities/entities.dat.
     */
    public void stubSave() throws IOException {
        ListTag blocks = new ListTag();
        stubBlocks().forEach((pos, state) -> {
            CompoundTag tag = NbtUtils.m_129202_(state);
            tag.m_128385_("Pos", new int[] {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()});
            blocks.add(tag);
        });
        ListTag entities = new ListTag();
        for (Entity entity : stubEntities()) if (!entity.m_20159_()) save(entity, entities);
        NbtIo.write(list("Blocks", blocks), dir.resolve("region/blocks.dat").toFile());
        NbtIo.write(list("Entities", entities), dir.resolve("entities/entities.dat").toFile());
    }

    /** Reads back what the last stop saved; each entity joins as loaded from disk. */
    public void stubLoad() throws IOException {
        CompoundTag blocks = NbtIo.read(dir.resolve("region/blocks.dat").toFile());
        CompoundTag entities = NbtIo.read(dir.resolve("entities/entities.dat").toFile());
        if (blocks == null || entities == null) return;
        for (Tag tag : blocks.m_128437_("Blocks", 10)) {
            int[] pos = ((CompoundTag) tag).m_128465_("Pos");
            m_7731_(new BlockPos(pos[0], pos[1], pos[2]), NbtUtils.m_247651_(null, (CompoundTag) tag), 3);
        }
        for (Tag tag : entities.m_128437_("Entities", 10)) load((CompoundTag) tag, null);
    }

    private static CompoundTag list(String key, ListTag list) {
        CompoundTag root = new CompoundTag();
        root.m_128365_(key, list);
        return root;
    }

    /** The entity's own save with its type id and its riders', unless it is removed or of a kind never saved. */
    private static void save(Entity entity, ListTag into) {
        if (entity.m_213877_() || !entity.m_6095_().stubSaved()) return;
        CompoundTag tag = entity.m_20240_(new CompoundTag());
        tag.m_128359_("id", ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString());
        ListTag riders = new ListTag();
        for (Entity rider : entity.m_20197_()) save(rider, riders);
        tag.m_128365_("Passengers", riders);
        into.add(tag);
    }

    /** Makes the entity through its type, loads it and adds it, then its riders, each mounted once it joined. */
    private void load(CompoundTag tag, @Nullable Entity vehicle) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
        Entity entity = type == null ? null : type.m_20615_(this);
        if (entity == null) return;
        entity.m_20258_(tag);
        if (!add(entity, true)) return;
        if (vehicle != null) entity.m_7998_(vehicle, true);
        for (Tag rider : tag.m_128437_("Passengers", 10)) load((CompoundTag) rider, entity);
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
